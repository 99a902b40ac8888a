/*
 * Maps each category column of the vacant-elements print table onto a row of printable properties
 * and toggles them in the print preferences. Every method recomputes the readable notes list from
 * RightsCtrl for the panel's document. Changes are applied by deep-copying the current
 * VacantElementsPrintPrefs, editing the copy and passing it to the panel's applyPrefsChange.
 */
package com.telmelia.gui.print.vacantelements;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;
import com.telmelia.gui.print.printcolumntable.columntableadapter.BaseColumnTableAdapter;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.SerializableData;

/**
 * Property 0 of each category column is its identifier or prefix. It is followed by the notes
 * columns that RightsCtrl lets the document read.
 */
public class VacantElementsColumnAdapter extends BaseColumnTableAdapter {
    public VacantElementsColumnAdapter(VacantElementsPnl printPrefPnl) {
        super(printPrefPnl);
    }

    @Override
    public int getPropertyCount(int colIndex) {
        int propscount = 1; // 1 is for the identifier
        CategoryColumn col = getCategoryColumn(colIndex);
        // For example, 3 readable notes columns give 4 properties. All index lookups below use the
        // same filtered list, so the index ranges agree.
        propscount += RightsCtrl.readableItemsList(col.notesColumns,printPrefPnl.getDoc()).size();
        return propscount;
    }

    @Override
    public String getPropertyTitle(int colIndex, int propertyIndex) {
        if (propertyIndex == 0) {
            return Translator.translate("Kuerzel");
        }
        CategoryColumn col = getCategoryColumn(colIndex);
        // Property indexes after 0 are shifted down by one into the readable notes list, so
        // property 2 names the second readable notes column.
        return RightsCtrl.readableItemsList(col.notesColumns,printPrefPnl.getDoc()).get(propertyIndex-1).getName2();
    }

    @Override
    public boolean isPropertyPrinted(int colIndex, int propertyIndex) {
        CategoryColumn col = getCategoryColumn(colIndex);
        VacantElementsPrintPrefs prefs = ((VacantElementsPrintPrefs)printPrefPnl.getPrintPrefs2());

        if (propertyIndex == 0) {
            return prefs.printPrefixes.contains(col);
        }
        CategoryTextColumn colx = RightsCtrl.readableItemsList(col.notesColumns,printPrefPnl.getDoc()).get(propertyIndex-1);
        return prefs.printedNotesColumns.contains(colx);
    }

    @Override
    public void setPropertyPrinted(int colIndex, int propertyIndex, boolean selected) {
        CategoryColumn col = getCategoryColumn(colIndex);
        VacantElementsPrintPrefs prefs = ((VacantElementsPrintPrefs)printPrefPnl.getPrintPrefs2());
        // Edits go to a deep copy, so the stored prefs stay unchanged until applyPrefsChange
        // receives the edited copy.
        VacantElementsPrintPrefs prefs_dup = (VacantElementsPrintPrefs) Cloner.deepCopy(prefs);

        if (propertyIndex == 0) {
            if (selected)
                prefs_dup.printPrefixes.add(col);
            else
                CollectionUtils2.removeById(prefs_dup.printPrefixes,col.getIdentifier());
        }  else {
            // This is the same shift as in getPropertyTitle, so index 1 selects the first readable
            // notes column.
            propertyIndex--;
            CategoryTextColumn textcol = RightsCtrl.readableItemsList(col.notesColumns,printPrefPnl.getDoc()).get(propertyIndex);
            if (selected)
                prefs_dup.printedNotesColumns.add(textcol);
            else
                CollectionUtils2.removeItem(prefs_dup.printedNotesColumns,textcol);
        }
        printPrefPnl.applyPrefsChange(printPrefPnl.getDoc(), prefs_dup);

    }
}
