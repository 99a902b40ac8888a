/*
 * Pairs a day break with its screen rectangle, display text and cursor position; StripIndex keeps
 * at most one per cursor.
 */
package com.telmelia.gui.layout2;

import com.telmelia.fuzdata.strips.DayBreak;
import com.selrenix.tools.IndexedCursor;

import java.awt.Rectangle;

public class DayBreakEntry
{
	public Rectangle bounds;
	public DayBreak dayBreak;
	public String text;
	public IndexedCursor cursor;
	
	public DayBreakEntry(Rectangle bounds, DayBreak dayBreak, String text, IndexedCursor cursor)
	{
		this.bounds = bounds;
		this.dayBreak = dayBreak;
		this.text = text;
		this.cursor = cursor;
	}
}
