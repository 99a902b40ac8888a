/*
 * Maps one printable property per category column, the prefix toggle, into the print column table,
 * backed by the printPrefixes collection of the panel's CalendarPrintPrefs. Reads test membership
 * in the current prefs. Writes deep-copy the prefs, add or remove the column in the copy, and hand
 * the copy to applyPrefsChange together with the panel's document.
 */
package com.telmelia.gui.print.adapters;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.gui.print.CalendarPrintPnl;
import com.telmelia.gui.print.printcolumntable.columntableadapter.BaseColumnTableAdapter;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;

public class PrefixColumnAdapter extends BaseColumnTableAdapter {

    public PrefixColumnAdapter(CalendarPrintPnl printPrefPnl) {
        super(printPrefPnl);
    }

    /**
     * The count is always one, whatever colIndex is, so only property index 0 is ever shown.
     */
    @Override
    public int getPropertyCount(int colIndex) {
        int propscount = 1;
        return propscount;
    }


    @Override
    public String getPropertyTitle(int colIndex,  int propertyIndex) {
        // Index 0 gets the translated "Kuerzel" title; any other index falls through to an empty
        // string.
        if (propertyIndex == 0) {
            return Translator.translate("Kuerzel");
        }
        return "";
    }

    @Override
    public boolean isPropertyPrinted(int colIndex, int propertyIndex) {
        CategoryColumn col = getCategoryColumn(colIndex);

        CalendarPrintPrefs prefs = (CalendarPrintPrefs) printPrefPnl.getPrintPrefs2();
        if (propertyIndex == 0) {
            // The check is done by contains on the column object.
            return prefs.printPrefixes.contains(col);
        }
        return false;
    }

    @Override
    public void setPropertyPrinted(int colIndex, int propertyIndex, boolean selected) {
        CategoryColumn col = getCategoryColumn(colIndex);

        CalendarPrintPrefs prefs = (CalendarPrintPrefs) printPrefPnl.getPrintPrefs2();
        // Edits go to a deep copy, so the prefs object held by the panel is left as it is until
        // applyPrefsChange receives the copy.
        CalendarPrintPrefs prefsCopy = (CalendarPrintPrefs) Cloner.deepCopy(prefs);

        if (propertyIndex == 0) {
            if (selected) {
                prefsCopy.printPrefixes.add(col);
            } else {
                // Removal matches on the column's id, while adding inserts the column object
                // itself.
                CollectionUtils2.remove(prefsCopy.printPrefixes,col.getId());
            }
        }

        printPrefPnl.applyPrefsChange(printPrefPnl.getDoc(), prefsCopy);

    }

}
