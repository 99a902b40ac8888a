package test.restClientTest;

import com.selrenix.serialization.data.Document;

import java.util.ArrayList;

/**
 * a container to test some functionalities on the Rest.
 */
public class testList extends Document
{
	public ArrayList<testElement> arrs=new ArrayList<testElement>();


    public void addElement(testElement tl)
	{
		arrs.add(tl);
        // Also registered in the document, while removeFirst changes only arrs.
        register(tl);
	}
	
	public testElement removeFirst()
	{
		// Returns null instead of throwing when the list is empty.
		if( arrs.size() > 0)
			return 	arrs.remove(0);
		else
		{
			return null;
		}
					
	}

	
	public void printAll()
	{
		for (testElement e:arrs)
		{
			System.out.print("\n Element Nr" + arrs.indexOf(e));
			e.printInfo();
		}
	}

}
