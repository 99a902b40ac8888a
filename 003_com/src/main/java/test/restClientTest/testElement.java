/*
 * Holds a test element with a name and a numeric id and prints both; it extends Data.
 */
package test.restClientTest;

import com.selrenix.serialization.data.Data;

public class testElement extends Data {

	private String name;
	public long myid;


	public testElement()
	{

	}

	public testElement(String name) {
		this.name = name;
		// The id is the creation time in milliseconds, so two elements built in the same
		// millisecond share one id.
		this.myid = System.currentTimeMillis();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}


	public void printInfo()
	{
		System.out.print("\n testElement Name" + name + " id:" + myid);
	}
	
	
	

}
