/*
 * Sets defaults for a breakdown printout of the whole roles category, built around the category
 * column found under the name "Kostuem". The layout is created even when that column is missing.
 * Only when the column is found are its category name, item count and prefix hidden and its item
 * names printed.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;

import java.util.ArrayList;

public class WardrobeBreakdownPrintPrefs extends IndividualBreakdownPrintPrefs {

	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		this.name = null;
		this.i18nName = "Kostuemauszuege";
		forEntireCategory = true;
		
		optCategoryColumn = ColumnActions.getRolesColumn (doc);
		optItems = new ArrayList<> ();
		
		String i18nNameOfSpecialColumn = "Kostuem";
		CategoryColumn specialColumn = ColumnActions.findCategoryColumnByName (doc, i18nNameOfSpecialColumn);
		layout = PrintLayoutCtrl.createBreakdownLayoutWithSpecialColumn (doc, specialColumn);
		if (specialColumn != null) {
			// Assumes super.applyDefaults created a categoryPrefs entry for this column; if not,
			// get returns null and this throws.
			categoryPrefs.get (specialColumn).printCategoryName = false;
			categoryPrefs.get (specialColumn).printItemCount = false;
			categoryPrefs.get (specialColumn).printPrefix = false;
			categoryPrefs.get (specialColumn).printName = true;
		}

	}

}
