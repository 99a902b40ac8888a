/*
 * Sets makeup breakdown defaults on top of the individual breakdown defaults. The print layout is
 * built from the category column named "Maske"; that column prints only item names, and the prefix
 * is switched off for every column.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.PrintLayouts;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;

import java.util.ArrayList;

public class MakeupBreakdownPrintPrefs extends IndividualBreakdownPrintPrefs {
    
    // ------------------------------------------------------------------------
    // METHODS
    // ------------------------------------------------------------------------
    
    @Override
    public void setToDefaults(FuzDocument doc, PrintPrefs printPrefs){
        super.setToDefaults(doc, printPrefs);
        
        this.name = null;
        this.i18nName = "Maskenauszuege";
        
        // These three assignments repeat the values the parent setToDefaults has already set.
        forEntireCategory = true;
        
        optCategoryColumn = ColumnOperations.getDefaultCategoryColumn(doc);
        
        optItems = new ArrayList<>();
        
        // determine layout according to category column "Maske"
        
        CategoryColumn cc = ColumnOperations.getCategoryColumn(doc, "Maske");
        
        // cc is passed on even when no "Maske" column exists, that is, when it is null.
        layout = PrintLayouts.createLayout(doc, cc);
        
        // in the "Maske" column, only the name of the item is printed
        
        if (cc != null) {
	        categoryPrefs.get(cc).printCategoryName = false;
	        categoryPrefs.get(cc).printItemCount = false;
	        categoryPrefs.get(cc).printPrefix = false;
	        categoryPrefs.get(cc).printName = true;
        }
        
        // This runs after the "Maske" block and clears the prefix flag for every column entry,
        // including the default column that the parent configured to print its prefix.
        for (CatColumnPrintPrefs c : categoryPrefs.values())
            c.printPrefix = false;
    }
    
}
