/*
 * Test record extending Data, holding a name and a numeric id that it prints to standard output.
 */
package test.restClientTest;

import com.selrenix.serialization.data.Data;

public class testElement extends Data {
		private String name;
		public long myid;
		
		public testElement(){
			super();
		}
		
		public testElement(String argName){
			super();
			name =argName;
			// Id is the creation time in milliseconds, so elements made within one millisecond
			// share it.
			myid = System.currentTimeMillis() ;
		}
		
		public void setName(String argName){
			name =argName;
		}
		
		public String getName(){
			return name;
		}
		
		public void printInfo(){
			System.out.print("\n testElement Name"+name+" id:"+myid);
		}
	
	}
