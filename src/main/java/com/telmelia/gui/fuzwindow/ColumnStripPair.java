package com.telmelia.gui.fuzwindow;

import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.fuzdata.strips.FilmObjectStrip;

/**
 * A column paired with a strip.
 * 
 */
public class ColumnStripPair {
	private Column column;
	private FilmObjectStrip strip;
	
	/**
	 * Both values are stored as given, nulls included, and never reassigned afterwards.
	 */
	public ColumnStripPair(Column _column, FilmObjectStrip _strip) {
		this.column = _column;
		this.strip = _strip;
	}

	/**
	 * @return the column
	 */
	public Column getColumn() {
		return column;
	}

	/**
	 * @return the strip
	 */
	public FilmObjectStrip getStrip() {
		return strip;
	}
	
}
