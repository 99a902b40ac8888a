/*
 * Plain holder describing where one film object was painted: the object, its category column and
 * strip, the bounds it covers, the text drawn and the table coordinate. All fields are public and
 * set by the constructor, which stores the given bounds rectangle itself, so later changes to that
 * rectangle show through.
 */
package com.telmelia.gui.maintable.cells;

import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.selrenix.tools.SelectionFocus;

import java.awt.Rectangle;

/** a record of a painted cell in the main table */
public class FilmObjectCell {
	public FilmObject filmObject;
	public CategoryColumn column;
	public Rectangle bounds;
	public FilmObjectStrip strip;
	public String text;
	public SelectionFocus coordinate;

	public FilmObjectCell(FilmObject fo, CategoryColumn column, Rectangle bounds, FilmObjectStrip strip, String stringToDisplay, SelectionFocus c) {
		this.filmObject = fo;
		this.column = column;
		this.bounds = bounds;
		this.strip = strip;
		this.text = stringToDisplay;
		this.coordinate = c;
	}

}
