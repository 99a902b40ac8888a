/*
 * Maps each category column of a scenes-per-element print setup to a row of checkable properties
 * for the column table. Index 0 is folders, 1 is prefixes, 2 is contact 1, and 3 onward are the
 * notes columns that RightsCtrl.readableItemsList returns for the panel's document. Reads check
 * the matching set in the current ScenesPerElementPrintPrefs. Writes change a deep copy of those
 * prefs and hand it to the panel's applyPrefsChange, so the prefs in use are not edited in place.
 * The readable list is fetched again on every call, so a notes index stays valid only while that
 * list keeps its order and size.
 */
package com.telmelia.gui.print.shootingperiods;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.gui.print.ScenesPerElementPnl;
import com.telmelia.gui.print.printcolumntable.columntableadapter.BaseColumnTableAdapter;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.Cloner;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.data.SerializableData;

/**
 * Offers, for each category column, three fixed properties (folder, prefix, contact 1), followed
 * by one property per readable notes column.
 */
public class ShootingPeriodColumnAdapter extends BaseColumnTableAdapter
{
    public ShootingPeriodColumnAdapter(ScenesPerElementPnl printPrefPnl)
    {
        super(printPrefPnl);
    }

    @Override
    public int getPropertyCount(int colIndex)
    {
        // Three fixed properties plus the readable notes columns. For example, 2 readable notes
        // columns give 5 properties, and indices 3 and 4 map to notes positions 0 and 1.
        int propscount = 3;
        CategoryColumn col = getCategoryColumn(colIndex);
        propscount += RightsCtrl.readableItemsList((Iterable) col.notesColumns, (SerializableData) printPrefPnl.getDoc()).size();
        return propscount;
    }

    @Override
    public String getPropertyTitle(int colIndex, int propertyIndex)
    {
        // Titles 0 and 1 are fixed translated keys and need no column lookup; only index 2 and up
        // read the category column.
        if (propertyIndex == 0)
        {
            return Translator.translate("Ordner");
        }
        else if (propertyIndex == 1)
        {
            return Translator.translate("Kuerzel");
        }
        CategoryColumn col = getCategoryColumn(colIndex);
        if (propertyIndex == 2)
        {
            return Translator.translate(col.i18nStringContact1);
        }
        // From index 3 on, the title is that of the notes column at propertyIndex - 3. An index at
        // or past getPropertyCount(colIndex) is past the end of that list.
        return ((CategoryTextColumn) RightsCtrl.readableItemsList((Iterable) col.notesColumns, (SerializableData) printPrefPnl.getDoc()).get(propertyIndex-3)).getTitle();
    }

    @Override
    public boolean isPropertyPrinted(int colIndex, int propertyIndex)
    {
        CategoryColumn col = getCategoryColumn(colIndex);
        ScenesPerElementPrintPrefs prefs = (ScenesPerElementPrintPrefs) printPrefPnl.getPrintPrefs2(); 
        if (propertyIndex == 0)
        {
            return prefs.printFolders.contains(col);
        }
        else if (propertyIndex == 1)
        {
            return prefs.printPrefixes.contains(col);
        }
        else if (propertyIndex == 2)
        {
            return prefs.printedC1.contains(col);
        }
        // Notes columns are kept in one flat set, not grouped per category column, so col only
        // selects which notes list the index refers to.
        CategoryTextColumn colx = (CategoryTextColumn) RightsCtrl.readableItemsList((Iterable) col.notesColumns, (SerializableData) printPrefPnl.getDoc()).get(propertyIndex-3);
        return prefs.printedNotesColumns.contains(colx);
    }

    @Override
    public void setPropertyPrinted(int colIndex, int propertyIndex, boolean selected)
    {
        CategoryColumn col = getCategoryColumn(colIndex);
        ScenesPerElementPrintPrefs prefs = (ScenesPerElementPrintPrefs) printPrefPnl.getPrintPrefs2();
        // All edits go to this copy; the prefs returned by getPrintPrefs2 stay unchanged until
        // applyPrefsChange receives the copy.
        ScenesPerElementPrintPrefs prefs_dup = (ScenesPerElementPrintPrefs) Cloner.deepCopy(prefs);
        if (propertyIndex == 0)
        {
            if (selected)
            {
                prefs_dup.printFolders.add(col);
            }
            else
            {
                // Removal matches the category column by its id, not by the object col itself.
                CollectionUtils2.removeById(prefs_dup.printFolders, col.getId());
            }
        }
        else if (propertyIndex == 1)
        {
            if (selected)
            {
                prefs_dup.printPrefixes.add(col);
            }
            else
            {
                CollectionUtils2.removeById(prefs_dup.printPrefixes, col.getId());
            }
        }
        else if (propertyIndex == 2)
        {
            if (selected)
            {
                prefs_dup.printedC1.add(col);
            }
            else
            {
                CollectionUtils2.removeById(prefs_dup.printedC1, col.getId());
            }
        }
        else
        {
            // Shifts to a position in the readable notes list; for example, property 4 becomes
            // notes position 1.
            propertyIndex -= 3;
            CategoryTextColumn textcol = (CategoryTextColumn) RightsCtrl.readableItemsList((Iterable) col.notesColumns, (SerializableData) printPrefPnl.getDoc()).get(propertyIndex);
            if (selected)
            {
                prefs_dup.printedNotesColumns.add(textcol);
            }
            else
            {
                // Notes columns are removed with removeItem rather than by id, unlike the three
                // category-column sets above.
                CollectionUtils2.removeItem(prefs_dup.printedNotesColumns, textcol);
            }
        }
        
        // Every branch reaches this line, so each toggle is applied as a single change together
        // with the panel's document.
        printPrefPnl.applyPrefsChange(printPrefPnl.getDoc(), prefs_dup);
    }
}
