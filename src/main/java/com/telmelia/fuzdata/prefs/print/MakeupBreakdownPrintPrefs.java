/*
 * Sets up breakdown prints for makeup. It reuses the individual-breakdown defaults, then looks up
 * a category column by the name "Maske" and builds a layout around it. The prefs for that column
 * show only item names, and prefixes are switched off for every category.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;

import java.util.ArrayList;

/**
 * Breakdown-Prints for Makeup
 */
public class MakeupBreakdownPrintPrefs extends IndividualBreakdownPrintPrefs {
	
	/** Constructor */
	public MakeupBreakdownPrintPrefs() {
		super();
	}
	
	
	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		name = null;
		i18nName = "Maskenauszuege";
		forEntireCategory = true;
		optCategoryColumn = ColumnActions.getRolesColumn(doc);
		optItems = new ArrayList<CategoryItem>();
		String i18nNameOfSpecialColumn = "Maske";
		
		// If no column has this name, specialColumn is null; the layout is still built with null
		// and the per-column settings below are skipped.
		CategoryColumn specialColumn = ColumnActions.findCategoryColumnByName(doc, i18nNameOfSpecialColumn);
		// Replaces the layout set by the parent defaults.
		layout = PrintLayoutCtrl.createBreakdownLayoutWithSpecialColumn(doc, specialColumn);

		if (specialColumn != null) {
			// Requires categoryPrefs to hold an entry for the special column; otherwise get
			// returns null and these lines throw a NullPointerException.
			categoryPrefs.get(specialColumn).printCategoryName = false;
			categoryPrefs.get(specialColumn).printItemCount = false;
			categoryPrefs.get(specialColumn).printPrefix = false;
			categoryPrefs.get(specialColumn).printName = true;
		}
		
		//Alle Nummern des Kategorie-Elements ausblenden
		for (CatColumnPrintPrefs ccpp: categoryPrefs.values()) {
			ccpp.printPrefix = false;
		}
	}

}
