/*
 * Sets breakdown defaults that cover the whole default category, build the layout for the column
 * named "Kostuem", and print only item names for that column.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.actions.AppContext;
import com.telmelia.actions.BreakdownLayoutFactory;

import java.util.ArrayList;

public class WardrobeBreakdownPrintPrefs extends IndividualBreakdownPrintPrefs {

	@Override
	public void setToDefaults(FuzDocument parentDoc, PrintPrefs rawTemplate) {
		super.setToDefaults(parentDoc, rawTemplate);

		name = null;
		i18nName = "Kostuemauszuege";

		forEntireCategory = true;
		optCategoryColumn = AppContext.getDefaultCategoryColumn(parentDoc);
		optItems = new ArrayList<>();
		
		// The lookup may return null. The layout is still created with that value, but the flag
		// changes below run only when the column was found.
		CategoryColumn kostuemColumn = AppContext.getCategoryColumnByName(parentDoc, "Kostuem");
		layout = BreakdownLayoutFactory.createLayout(parentDoc, kostuemColumn);
		
		if(kostuemColumn != null) {
			CatColumnPrintPrefs prefs = categoryPrefs.get(kostuemColumn);
			prefs.printCategoryName = false;
			prefs.printItemCount = false;
			prefs.printPrefix = false;
			prefs.printName = true;
		}
	}

}
