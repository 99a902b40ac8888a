/*
 * Defaults for an individual breakdown printout that covers the whole default category column and
 * lays out a category column created for "Kostuem". On that column only the name is printed; the
 * category name, item count and prefix are switched off.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.PrintLayouts;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;

import java.util.ArrayList;

public class WardrobeBreakdownPrintPrefs extends IndividualBreakdownPrintPrefs {

	@Override
	public void setToDefaults(FuzDocument document, PrintPrefs masterPrefs) {
		super.setToDefaults(document, masterPrefs);

		name = null;
		i18nName = "Kostuemauszuege";
		forEntireCategory = true;
		optCategoryColumn = ColumnOperations.getDefaultCategoryColumn(document);
		optItems = new ArrayList<>();
		CategoryColumn cat = ColumnOperations.createCategoryColumn(document, "Kostuem");
		layout = PrintLayouts.createLayout(document, cat);

		// The guard covers a null result from createCategoryColumn. The calls below assume
		// categoryPrefs already holds an entry for cat.
		if (cat != null) {
			categoryPrefs.get(cat).printCategoryName = false;
			categoryPrefs.get(cat).printItemCount = false;
			categoryPrefs.get(cat).printPrefix = false;
			categoryPrefs.get(cat).printName = true;
		}
	}
}
