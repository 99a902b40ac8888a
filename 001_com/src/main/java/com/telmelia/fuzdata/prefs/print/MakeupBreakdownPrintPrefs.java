/*
 * Makeup breakdown preset built on the individual breakdown. It lays out the document around the
 * category column named "Maske" and turns off prefix printing for every category.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.actions.AppContext;
import com.telmelia.actions.BreakdownLayoutFactory;

import java.util.ArrayList;

/*
 * Rectangular "makeup breakdown", laid out around the category 'Maske'.
 */
public class MakeupBreakdownPrintPrefs extends IndividualBreakdownPrintPrefs {

    @Override
    public void setToDefaults (FuzDocument document, PrintPrefs currentSettings) {
	// The super call already sets the selection fields that are set again below, so they end with
	// the same values either way.
	super.setToDefaults (document, currentSettings);

	name = null;
	i18nName = "Maskenauszuege";
	forEntireCategory = true;
	optCategoryColumn = AppContext.getDefaultCategoryColumn (document);
	optItems = new ArrayList<CategoryItem> ();

	// Actual layouts:
	CategoryColumn makeup = AppContext.findCategoryColumn (document, "Maske");
	// The lookup may return null, and createLayout still receives it; only the categoryPrefs
	// tweaks below are guarded.
	layout = BreakdownLayoutFactory.createLayout (document, makeup);

	if (makeup != null) {
	    categoryPrefs.get (makeup).printCategoryName = false;
	    categoryPrefs.get (makeup).printItemCount = false;
	    categoryPrefs.get (makeup).printPrefix = false;
	    categoryPrefs.get (makeup).printName = true;
	}

	// This runs after the makeup block, so printPrefix ends up false for every category column,
	// the makeup column included.
	for (CatColumnPrintPrefs catPrefs : categoryPrefs.values ()) {
	    catPrefs.printPrefix = false;
	}
    }

}
