/*
 * Computes strip heights from the window's stripSize scale and maps each strip type to a height.
 * getStripSizes computes the sizes only on first use and then keeps them. computeSizes must be
 * called again after stripSize changes, or the old heights stay in use.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.strips.CachedDayInfo;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;

/**
 * Caches the heights of the various strip types, scaled by the window's strip size setting.
 */
public class StripSizeCache {

	private final FuzWindow window;
	private StripSizes sizes;
	
	public StripSizeCache(FuzWindow win) {
		this.window = win;
	}
	
	public StripSizes getStripSizes() {
		if (this.sizes == null)
			this.computeSizes();
		return this.sizes;
	}
	
	public void computeSizes() {
		// A new StripSizes replaces the old one, so earlier holders keep their previous values.
		this.sizes = new StripSizes();

        // base strip sizes
		this.sizes.sceneSize = Math.round(21 * this.window.viewWindowSettings.stripSize);
		this.sizes.commentSize = Math.round(21 * this.window.viewWindowSettings.stripSize);
		this.sizes.breakSize = Math.round(23 * this.window.viewWindowSettings.stripSize);
		this.sizes.noteSize = Math.round(17 * this.window.viewWindowSettings.stripSize);
		this.sizes.markerSize = Math.round(35 * this.window.viewWindowSettings.stripSize);
		
	}
	
	
	
	/**
	 * Heights of the different kinds of strips.
	 */
	public class StripSizes {
		public int sceneSize = 0;
		public int commentSize = 0;
		public int breakSize = 0;
		public int noteSize = 0;
		public int markerSize = 0;
		
		/**
		 * The checks run in order and the first matching type wins. A CachedDayInfo uses its own
		 * height field. Any other strip gets 21, the unscaled scene base.
		 */
		public int heightFor(Strip strip) {
			if (strip instanceof Scene)
				return this.sceneSize;
			else if (strip instanceof VirtualDayStrip || strip instanceof DayBreak)
				return this.breakSize;
			else if (strip instanceof Comment)
				return this.commentSize;
			else if (strip instanceof DayBreakStrip)
				return this.noteSize;
			else if (strip instanceof StartMarkerStrip)
				return this.markerSize;
			else if (strip instanceof CachedDayInfo)
				return ((CachedDayInfo) strip).height;
			else return 21;
		}
	}
}
