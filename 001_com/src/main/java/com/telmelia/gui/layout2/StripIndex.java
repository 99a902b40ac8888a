/*
 * Finds laid-out strips and day breaks by cursor and remembers the selected strip.
 */
package com.telmelia.gui.layout2;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.selrenix.tools.IndexedCursor;

import java.util.HashMap;
import java.util.Map;

public class StripIndex
{
	/**
	 * Several strips may share one cursor; the sizes only presize storage.
	 */
	public ListMultimap<IndexedCursor, CachedStrip> stripsByCursor = ArrayListMultimap.create(80, 6);
	public Map<IndexedCursor, DayBreakEntry> dayBreaksByCursor = new HashMap<>();
	/**
	 * Null while nothing is selected.
	 */
	public CachedStrip selected = null;
}
