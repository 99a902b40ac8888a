/*
 * Converts the display option stripSize into per-type pixel heights for strips and caches them in
 * one StripHeights object, which is built lazily on first request. getHeight then maps a Strip's
 * runtime type to the matching cached height.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.fuzdata.strips.VirtualVoidStrip;

public class StripLayoutMeasurer
{
	private final FuzWindow fuzWindow;
	/**
	 * Stays null until first requested or explicitly computed.
	 */
	private StripHeights stripHeights;
	
	public StripLayoutMeasurer(FuzWindow fuzWindow)
	{
		this.fuzWindow = fuzWindow;
	}
	
	public StripHeights getStripHeights()
	{
		if (stripHeights == null)
			computeStripHeights();
		return stripHeights;
	}
			
	
	/**
	 * Creates a new object rather than updating the old one, so callers holding the previous
	 * StripHeights keep stale values. Each base size is scaled and rounded half up, e.g. stripSize
	 * 1.5 gives scene 21×1.5=31.5→32 and day break 23×1.5=34.5→35.
	 */
	public void computeStripHeights()
	{
		stripHeights = new StripHeights();
		stripHeights.sceneHeight = Math.round(21f * fuzWindow.displayOptions.stripSize);
		stripHeights.commentHeight = Math.round(21f * fuzWindow.displayOptions.stripSize);
		stripHeights.dayBreakHeight = Math.round(23f * fuzWindow.displayOptions.stripSize);
		stripHeights.unitBreakHeight = Math.round(17f * fuzWindow.displayOptions.stripSize);
		stripHeights.shootingPeriodHeight = Math.round(35f * fuzWindow.displayOptions.stripSize);
	}
	
	public class StripHeights
	{
		public int sceneHeight = 0;
		public int commentHeight = 0;
		public int dayBreakHeight = 0;
		public int unitBreakHeight = 0;
		public int shootingPeriodHeight = 0;

		/**
		 * Void strips report their own cachedHeight, and any unlisted strip type gets a fixed 21
		 * that ignores stripSize.
		 */
		public int getHeight(Strip strip)
		{
			if (strip instanceof Scene)
				return sceneHeight;
			else if (strip instanceof VirtualDayBreak || strip instanceof DayBreak)
				return dayBreakHeight;
			else if (strip instanceof Comment)
				return commentHeight;
			else if (strip instanceof VirtualUnitBreak)
				return unitBreakHeight;
			else if (strip instanceof VirtualShootingPeriodMarker)
				return shootingPeriodHeight;
			else if (strip instanceof VirtualVoidStrip)
				return ((VirtualVoidStrip)strip).cachedHeight;
			else
				return 21;
		}
	}
	
}
