package com.telmelia.gui.columntext;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.userprefs.MainColumnPrefs;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.StripHelpers;
import com.telmelia.actions.StripIndexes;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * For caching the state of category columns.
 */
public class CategoryColumnModel {
	/**
	 * Filmobjects.
	 */
	public List<FilmObject> filmObjects = new ArrayList<FilmObject>();
	/**
	 * Column contained.
	 */
	public CategoryColumn column;
	/**
	 * Map of filmobjects to indexes.
	 */
	public HashMap<FilmObject, Integer> indexes;
	/**
	 * Whether to hide the prefix.
	 */
	public boolean hidePrefix;
	/**
	 * Whether to show the name.
	 */
	public boolean showName;
	/**
	 * Whether to show in grid.
	 */
	public boolean showInGrid;
	
	/**
	 * Position of this column; only set for count columns.
	 */
	public int position = 0;
	
	/**
	 * Constructor.
	 * 
	 * @param ot	The strip.
	 * @param col	The column.
	 * @param fd	The document.
	 * @param pr	The column preferences.
	 */
	public CategoryColumnModel(FilmObjectStrip ot, CategoryColumn col, FuzDocument fd, final MainColumnPrefs pr) {
		// These defaults are always overwritten from the preferences at the end of the
		// constructor.
		this.hidePrefix = true;
		this.showName = false;
		this.showInGrid = false;
		column = col;
		// For an empty strip the list stays empty and indexes stays null, even for count columns.
		if (ot.filmobjects.isEmpty()) {
			filmObjects = Lists.newArrayListWithCapacity(0);
		} else {
			// Copied so that retainAll below narrows only this model's list, not the category's
			// cached list.
			filmObjects = new ArrayList<FilmObject>(column.cat.getCachedFOList());
			// keep only the filmobjects of the category that are in the strip
			filmObjects.retainAll(ot.filmobjects);
			// Only count columns get strip indexes and a position; otherwise indexes stays null.
			if (column.count) {
				indexes = new HashMap<FilmObject, Integer>();
				for (FilmObject f : filmObjects) {
					final int index = StripIndexes.indexOf(ot, f);
					indexes.put(f, index);
				}
				// set the position of this column
				position = StripHelpers.getCountPosition(ot, column.cat);
			}
		}
		// now, load properties
		hidePrefix = pr.hidePrefixesForCatCols.contains(column.getId());
		// Single-select columns always show the name, whatever the preference says.
		showName = column.singleSelect  || pr.showNamesForCatCols.contains(column.getId());
		showInGrid = pr.showInGridForCatCols.contains(column.getId());
	}

	
}
