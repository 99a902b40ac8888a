/*
 * Serializable test element with a name and an id; the one-argument constructor stamps the id with
 * the current time in milliseconds, the empty one leaves it zero.
 */
package test.restClientTest;

import com.selrenix.serialization.data.Data;

/**
 * Class and workarround to test the Rest class
 */
public class testElement extends Data
{

	private String name;
	public long myid;

    public testElement()
    {
    }

    public testElement(String namein)
	{
		this.name=namein;
		myid= System.currentTimeMillis();
	}

	public void setName(String name)
	{
		this.name = name;
	}

    public String getName()
	{
		return this.name;
	}

	public void printInfo()
	{
		System.out.print("\n testElement Name" + this.name +" id:" + myid);
	}
}
