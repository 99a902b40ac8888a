/*
 * Test Document keeping testElement entries in a public list; addElement also hands each one to
 * addData.
 */
package test.restClientTest;

import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.Document;

import java.util.ArrayList;

public class testList extends Document {

	public ArrayList<testElement> arrs;

	public testList() {
		super();
		arrs = new ArrayList<testElement>();
	}
	
	public void addElement(testElement el){
		arrs.add(el);
		addData((Data) el);
	}
	
	public testElement removeFirstElement(){
		// Returns null rather than throwing when the list is empty.
		if(arrs.size()>0){
			return arrs.remove(0);
		}
		return null;
	}
	
	public void printElements(){
		for(testElement el:arrs){
			System.out.print("\n Element Nr"+arrs.indexOf(el));
			el.printInfo();
		}
	}

}
