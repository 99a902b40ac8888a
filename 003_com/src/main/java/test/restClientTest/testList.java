/*
 * A Document that also keeps its test elements in its own list, which is used to print them and to
 * remove them.
 */
package test.restClientTest;

import com.selrenix.serialization.data.Document;

import java.util.ArrayList;

public class testList extends Document {

	public ArrayList<testElement> arrs = new ArrayList<testElement>();

	public void addElement(testElement element) {
		arrs.add(element);
		// Registers the element with the Document as well as with the local list.
		add(element);
	}

	/**
	 * Takes only from the local list; returns null when it is empty.
	 */
	public testElement removeFirst() {

		if (arrs.size() > 0)

			return arrs.remove(0);
		else
			return null;

	};

	public void printAll() {

		for (testElement e : arrs) {
			System.out.print("\n Element Nr" + arrs.indexOf(e));
			e.printInfo();
		}
	}

}
