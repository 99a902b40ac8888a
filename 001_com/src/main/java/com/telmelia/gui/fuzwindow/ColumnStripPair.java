/*
 * Holds one column together with one film object strip. Both are set only in the constructor, and
 * there are no setters, so a pair never changes after it is created.
 */
package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.strips.FilmObjectStrip;

public class ColumnStripPair {

	private Column column;
	private FilmObjectStrip strip;
	
	public ColumnStripPair(Column column, FilmObjectStrip strip) {
		this.column = column;
		this.strip = strip;
	}

	public Column getColumn() {
		return column;
	}

	public FilmObjectStrip getStrip() {
		return strip;
	}
	
}
