/*
 * Shows the print panel's calendar print preferences as a table of category columns in which only
 * column 0 carries a flag saying whether that column's prefix is printed. Reads go straight to the
 * preferences the panel holds. Writes edit a copy of them and hand it back through setPrefs under
 * the panel's own prefs key.
 */
package com.telmelia.gui.print.prefix;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.gui.print.CalendarPrintPnl;
import com.telmelia.gui.print.category2.PrintColumnTableModel2;
import com.selrenix.rest.lang.Translator;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.PrefsCloner;

/**
 * Table model choosing which category columns print their prefix.
 */
public class PrefixColumnTable extends PrintColumnTableModel2 {

    public PrefixColumnTable(CalendarPrintPnl pnl) {
        super(pnl);
    }

    @Override
    public int getColumnSpan(int row) {
        return 1;
    }

    @Override
    public String getCellText(int row, int col) {
        // Only column 0 has a label, the translated header text; every other column yields an
        // empty string.
        if (col == 0) {
            return Translator.translate("Kuerzel");
        }
        return "";
    }

    @Override
    public boolean isPrefixPrinted(int row, int col) {
        CategoryColumn column = getCategoryColumn(row);
        CalendarPrintPrefs prefs = (CalendarPrintPrefs) printPnl.getPrefs();
        // A row counts as printed when its category column is in printPrefixes; any other column
        // always reports false.
        if (col == 0) {
            return prefs.printPrefixes.contains(column);
        }
        return false;
    }

    @Override
    public void setPrefixPrinted(int row, int col, boolean selected) {
        CategoryColumn column = getCategoryColumn(row);
        // work on a copy so the change is applied as a new prefs object
        CalendarPrintPrefs prefs = (CalendarPrintPrefs) PrefsCloner.copy((CalendarPrintPrefs) printPnl.getPrefs());
        if (col == 0) {
            if (selected) {
                prefs.printPrefixes.add(column);
            } else {
                // Removal goes through the column's id, while adding stores the column object
                // itself.
                ListUtils.remove(prefs.printPrefixes, column.getId());
            }

        }
        // The copy is stored even when col is not 0, and in that case it carries the same content
        // as before.
        printPnl.setPrefs(printPnl.getPrefsKey(), prefs);
    }
}
