/*
 * Backs the category-column part of a print preferences panel by resolving each index to a
 * category column from the document's category list on every call. Printed state and per-field
 * flags live in the panel's preferences, and changes to them go through CallSheetBuilder.
 * Selection is kept only in a local set. Field positions 0 to 3 map to category name, item count,
 * prefix and name in every field method.
 */
package com.telmelia.gui.print.categories;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.telmelia.actions.CallSheetBuilder;
import com.telmelia.actions.AppContext;
import com.telmelia.gui.print.PrintPrefPnl;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.HashSet;

public class CategoryColumnPrintModel implements CategoryColumnModel {

    private PrintPrefPnl<? extends PrintPrefsWithCategories> printPrefPanel;
    /**
     * Holds selection state that is never written to the panel's preferences; because it is a set,
     * selecting the same column twice keeps one entry.
     */
    HashSet<CategoryColumn> selectedColumns = new HashSet<>();
    
    public CategoryColumnPrintModel(PrintPrefPnl printPrefPanel) {
        this.printPrefPanel = printPrefPanel;
    }
       
    @Override
    public PrintPrefPnl getPanel(){
        return printPrefPanel;
    }
    @Override
    public int getColumnCount(){
        // The list is looked up again on each call, so an index only has meaning against the
        // document's current category columns.
        return AppContext.getCategoryColumns(printPrefPanel.getDoc()).size();
    }
    @Override
    public CategoryColumn getColumn(int index){
        return (CategoryColumn) AppContext.getCategoryColumns(printPrefPanel.getDoc()).get(index);
    }
    
    @Override
    public int getColumnType(int index) {
        // Every category column reports the same type, whatever the index.
        return 4;
    }
    
    @Override
	public String getFieldTitle(int index, int field) {
    	CategoryColumn column = getColumn(index);
		switch (field) {
		case 0:
			return com.selrenix.rest.i18n.Translations.translate("Kategoriename");
		case 1:
			return com.selrenix.rest.i18n.Translations.translate("Anzahl");
		case 2:
			return com.selrenix.rest.i18n.Translations.translate("Kuerzel");
		case 3:
			
			// Unlike positions 0 to 2, the title for position 3 depends on the column itself and
			// the document.
			return column.getStringForNameField(printPrefPanel.getDoc());
		}
		// Any field outside 0 to 3 has no title.
		return null;
	}
    
    @Override
    public boolean isFieldPrinted(int index, int field) {
    	CategoryColumn column = getColumn(index);
        CatColumnPrintPrefs prefs = printPrefPanel.getPrefs().categoryPrefs.get(column);
        switch (field) {
        case 0:
            return prefs.printCategoryName;
        case 1:
            return prefs.printItemCount;
        case 2:
            return prefs.printPrefix;
        case 3:
            return prefs.printName;
        }
    	// Field positions outside 0 to 3 are reported as not printed.
    	return false;
    }
    
    @Override
    public boolean isColumnPrinted(int index) {
        CategoryColumn column = getColumn(index);
        return printPrefPanel.getPrefs().printedColumns.contains(column);
    }
    
    @Override
    public boolean isColumnSelected(int index) {
        CategoryColumn column = getColumn(index);
        return selectedColumns.contains(column);
    }
    
    @Override
    public void setColumnSelected(int index, boolean selected){
    	
    	CategoryColumn column = getColumn(index);
    	
    	if(column instanceof CategoryColumn) {
    		CategoryColumn mainCol = column;
    		if(selected) {
           	 selectedColumns.add(mainCol);
           	 } else {
           		 selectedColumns.remove(mainCol);
           	 }
    	}
    }
    
    @Override
    public void setColumnPrinted(int index, boolean printed){
        CallSheetBuilder.setColumnPrinted(printPrefPanel, printPrefPanel.getPrefs(), getColumn(index), printed);
    }
    
    @Override
    public void setFieldPrinted(int index, int field, boolean printed) {
        CategoryColumn column = getColumn(index);
        CatColumnPrintPrefs prefs = printPrefPanel.getPrefs().categoryPrefs.get(column);
        ManagedDoc doc = printPrefPanel.getDoc();
        // Returning when the current flag already matches means the CallSheetBuilder calls run
        // only for a real change; for example, setFieldPrinted(i, 1, true) returns here if the
        // item count is already printed.
        if (isFieldPrinted(index, field) == printed) {
            return;
        }
        // Positions outside 0 to 3 fall through with no change.
        switch (field) {
        case 0:
        	CallSheetBuilder.togglePrintCategoryName(doc, prefs, column, printPrefPanel.getPrefs());
            break;
        case 1:
        	CallSheetBuilder.togglePrintItemCount(doc, prefs, column, printPrefPanel.getPrefs());
            break;
        case 2:
        	CallSheetBuilder.togglePrintPrefix(doc, prefs, column, printPrefPanel.getPrefs());
            break;
        case 3:
        	CallSheetBuilder.togglePrintName(doc, prefs, column, printPrefPanel.getPrefs());
            break;
        }
    }

    
}
