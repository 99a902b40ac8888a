/*
 * Adapts the document's category columns into rows of a column-selection table for print
 * preferences. Each row index is resolved anew through ColumnOperations.getCategoryColumns on the
 * panel's document, so rows follow that list's current order. Print state is read from the panel's
 * prefs (printedColumns and the per-column categoryPrefs map), and writes go through
 * PrintPrefsActions. Selection lives only in a local set and is not stored in the prefs.
 */
package com.telmelia.gui.print.category2;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.PrintPrefsActions;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CatColumnPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefsWithCategories;
import com.telmelia.gui.print.PrintPrefPnl;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.HashSet;

public class CategoryPrintPanelModel implements ColumnSelectionModel {

    private PrintPrefPnl<? extends PrintPrefsWithCategories> printPrefPnl;
    /**
     * Selection is keyed by column object, not by row index, so a selected column stays selected
     * if the category list is reordered; adding a column twice has no further effect.
     */
    HashSet<CategoryColumn> selectedColumns = new HashSet<CategoryColumn>();

    public CategoryPrintPanelModel(PrintPrefPnl pnl) {
        this.printPrefPnl = pnl;
    }

    @Override
    public PrintPrefPnl getPrefPanel() {
        return printPrefPnl;
    }

    @Override
    public int getRowCount() {
        // Recomputed on every call, so the count always matches the document's current category
        // columns.
        return ColumnOperations.getCategoryColumns(printPrefPnl.getDoc()).size();
    }

    @Override
    public CategoryColumn getColumn(int i) {
        // Uses the same lookup as getRowCount, so valid rows run from 0 to getRowCount() minus
        // one.
        return ColumnOperations.getCategoryColumns(printPrefPnl.getDoc()).get(i);
    }

    @Override
    public int getColumnKind(int i) {
        // every row of this model has the same kind
        return 4;
    }

    @Override
    public String getValueAt(int row, int columnIndex) {
        // The column is looked up before the switch, so an invalid row fails even for columns 0 to
        // 2. Those columns return fixed translated labels that are the same for every row; only
        // column 3 depends on the row's column, and any other index returns null.
        CategoryColumn col = getColumn(row);
        switch (columnIndex) {
            case 0:
                return Translator.translate("Kategoriename");
            case 1:
                return Translator.translate("Anzahl");
            case 2:
                return Translator.translate("Kuerzel");
            case 3:
                return col.getStringForNameField(printPrefPnl.getDoc());
        }
        return null;
    }

    @Override
    public boolean isOptionPrinted(int row, int option) {
        CategoryColumn col = getColumn(row);
        // If categoryPrefs has no entry for this column, pref is null and options 0 to 3 throw on
        // the field access; any other option returns false.
        CatColumnPrintPrefs pref = printPrefPnl.getPrefs().categoryPrefs.get(col);
        switch (option) {
            case 0:
                return pref.printCategoryName;
            case 1:
                return pref.printItemCount;
            case 2:
                return pref.printPrefix;
            case 3:
                return pref.printName;
        }
        return false;

    }


    @Override
    public boolean isPrinted(int row) {
        CategoryColumn col = getColumn(row);
        // Printing depends only on membership in the prefs' printedColumns set, independent of the
        // local selection.
        return (printPrefPnl.getPrefs().printedColumns.contains(col));
    }


    @Override
    public boolean isSelected(int row) {
        CategoryColumn col = getColumn(row);
        return selectedColumns.contains(col);
    }

    @Override
    public void setSelected(int i, boolean b) {
        CategoryColumn dc = getColumn(i);
        if (dc instanceof CategoryColumn) {
            CategoryColumn cc = (CategoryColumn) dc;
            if (b) {
                selectedColumns.add(cc);
            } else {
                selectedColumns.remove(cc);
            }
        }
    }

    @Override
    public void setPrinted(int row, boolean val) {
        // The panel is passed along with its prefs, so the action has both the panel and the prefs
        // to work with.
        PrintPrefsActions.setColumnPrinted(printPrefPnl, printPrefPnl.getPrefs(), getColumn(row), val);
    }

    @Override
    public void setOptionPrinted(int row, int option, boolean val) {
        CategoryColumn col = getColumn(row);
        // Each option goes to its own PrintPrefsActions call with the document, the per-column
        // pref, the column and the whole prefs; options outside 0 to 3 do nothing.
        CatColumnPrintPrefs pref = printPrefPnl.getPrefs().categoryPrefs.get(col);
        ManagedDoc mdoc = printPrefPnl.getDoc();
        switch (option) {
            case 0:
                PrintPrefsActions.setPrintCategoryName(mdoc, pref, col, printPrefPnl.getPrefs());
                break;
            case 1:
                PrintPrefsActions.setPrintItemCount(mdoc, pref, col, printPrefPnl.getPrefs());
                break;
            case 2:
                PrintPrefsActions.setPrintPrefix(mdoc, pref, col, printPrefPnl.getPrefs());
                break;
            case 3:
                PrintPrefsActions.setPrintName(mdoc, pref, col, printPrefPnl.getPrefs());
                break;

        }
    }
}
