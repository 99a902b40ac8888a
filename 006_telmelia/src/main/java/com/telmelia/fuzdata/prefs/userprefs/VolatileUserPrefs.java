/*
 * Groups one document's per-user view preferences: window, calendar, dialog, main-column and
 * boneyard-column settings, plus the set of column ids already seen as visible. copy delegates to
 * each nested copy. refreshCaches first refreshes the window prefs, then merges newly visible
 * columns into the main column order, and then refreshes the remaining nested caches.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ReturnAllContainedFuzDatas;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class VolatileUserPrefs extends AutoSeriFuzData implements ReturnAllContainedFuzDatas {

    public FuzWindowPrefs fuzWindowPrefs = new FuzWindowPrefs();

    public UserCalendarPrefs calendarPrefs = new UserCalendarPrefs();

    public FoManageDlgPrefs foManageDlgPrefs = new FoManageDlgPrefs();

    public MainColumnPrefs mainColumnPrefs = new MainColumnPrefs();

    public MainColumnPrefs boneyardColumnPrefs = new MainColumnPrefs();

    public Set<String> knownAndVisibleColumns = new HashSet<>();

    public VolatileUserPrefs copy() {
        VolatileUserPrefs ret = new VolatileUserPrefs();
        ret.fuzWindowPrefs = fuzWindowPrefs.copy();
        ret.calendarPrefs = calendarPrefs.copy();
        ret.foManageDlgPrefs = foManageDlgPrefs.copy();
        ret.mainColumnPrefs = mainColumnPrefs.copy();
        ret.boneyardColumnPrefs = boneyardColumnPrefs.copy();
        ret.knownAndVisibleColumns.addAll(knownAndVisibleColumns);
        return ret;
    }

    /**
     * Returns the five nested data objects. knownAndVisibleColumns is a set of strings and is not
     * among them.
     */
    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        Set<FuzData> ret = new HashSet<>();
        ret.add(fuzWindowPrefs);
        ret.add(calendarPrefs);
        ret.add(foManageDlgPrefs);
        ret.add(mainColumnPrefs);
        ret.add(boneyardColumnPrefs);
        return ret;
    }

    public void refreshCaches(FuzDocument document) {
        fuzWindowPrefs.refreshCaches(document);
        
        // On the first refresh, every column the user can already see is marked known, so the loop
        // below inserts only columns that become visible later.
        if(knownAndVisibleColumns == null){
            knownAndVisibleColumns = new HashSet<>();
            document.content.prefs.columnPrefs.columns.stream()
                    .filter(col -> DocumentRights.canSeeColumn(document, col))
                    .map(col -> col.getId())
                    .forEach(knownAndVisibleColumns::add);
        }

        //if new visible columns show up, show them
        for(MainTableColumn col : DocumentRights.getVisibleColumns(document.content.prefs.columnPrefs.columns, document)){
            if(!(mainColumnPrefs.columns.contains(col.getId())) && !knownAndVisibleColumns.contains(col.getId())){
                // A new column gets its position and width from ColumnOperations, using
                // mainColumnPrefs.cachedColumns as they stand before that object's refreshCache
                // call further down. boneyardColumnPrefs receives no new columns.
                int insPos = ColumnOperations.computeInsertPosition(col, document.content.prefs.columnPrefs, mainColumnPrefs.cachedColumns);
                mainColumnPrefs.columns.add(insPos, col.getId());
                int columnWidth = ColumnOperations.computeColumnWidth(col);
                mainColumnPrefs.columnWidths.put(col.getId(), columnWidth);
            }
            knownAndVisibleColumns.add(col.getId());
        }

        // Pruning the ids of columns that no longer exist keeps the set limited to columns in the
        // document.
        List<String> noLongerKnownColumns = knownAndVisibleColumns.stream().filter(id -> !DocumentPrefsHelper.elementExists(document, id)).collect(Collectors.toList());
        knownAndVisibleColumns.removeIf(id -> noLongerKnownColumns.contains(id));
        
        // Nested caches are rebuilt after the id lists are updated, so the columns inserted above
        // are resolved too.
        mainColumnPrefs.refreshCache(document);
        boneyardColumnPrefs.refreshCache(document);
        calendarPrefs.refreshCache(document);
        foManageDlgPrefs.refreshCache(document);
    }
}
