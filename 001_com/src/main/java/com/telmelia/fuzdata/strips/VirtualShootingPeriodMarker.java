/*
 * Marks the start or end of a shooting period in the strip list, as chosen by isStartMarker.
 */
package com.telmelia.fuzdata.strips;

public class VirtualShootingPeriodMarker implements Strip
{
	public static final int HEIGHT = 35;

	public boolean isStartMarker;

	public VirtualShootingPeriodMarker(boolean isStartMarker)
	{
		this.isStartMarker = isStartMarker;
	}
}
