/*
 * Bundles everything needed to draw and hit-test one laid-out strip: its film object, category
 * column, screen rectangle, strip, display text and cursor position.
 */
package com.telmelia.gui.layout2;

import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.selrenix.tools.IndexedCursor;

import java.awt.Rectangle;

public class CachedStrip
{
	public FilmObject filmObject;
	public CategoryColumn column;
	/**
	 * Holds the Rectangle reference passed in, so later changes to that object show up here.
	 */
	public Rectangle bounds;
	public FilmObjectStrip strip;
	public String text;
	public IndexedCursor cursor;

	public CachedStrip(FilmObject filmObject, CategoryColumn column, Rectangle bounds, FilmObjectStrip strip, String text,
			IndexedCursor cursor)
	{
		this.filmObject = filmObject;
		this.column = column;
		this.bounds = bounds;
		this.strip = strip;
		this.text = text;
		this.cursor = cursor;
	}
}
