/*
 * Groups the per-user prefs that follow the document's contents: window, calendar, dialog and two
 * column layouts, plus the ids of columns already offered to this user. updateColumns is the sync
 * step. It adds newly readable columns to the main layout and forgets columns that are no longer
 * available. It then refreshes each sub-object's cache against the document.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.HasFuzData;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class VolatileUserPrefs extends AutoSeriFuzData implements HasFuzData {
    public FuzWindowPrefs fuzWindowPrefs = new FuzWindowPrefs();
    public UserCalendarPrefs calendarPrefs = new UserCalendarPrefs();
    public FoManageDlgPrefs foManageDlgPrefs = new FoManageDlgPrefs();
    public MainColumnPrefs mainColumnPrefs = new MainColumnPrefs();
    public MainColumnPrefs boneyardColumnPrefs = new MainColumnPrefs();
    /**
     * A column id in this set but missing from mainColumnPrefs.columns is not re-added by later
     * updates.
     */
    public Set<String> knownAndVisibleColumns = new HashSet<>();

    public VolatileUserPrefs copy() {
        VolatileUserPrefs up = new VolatileUserPrefs();
        up.fuzWindowPrefs = fuzWindowPrefs.copy();
        up.calendarPrefs = calendarPrefs.copy();
        up.foManageDlgPrefs = foManageDlgPrefs.copy();
        up.mainColumnPrefs = mainColumnPrefs.copy();
        up.boneyardColumnPrefs = boneyardColumnPrefs.copy();
        // Copied into the new instance's own set, so the two sets do not share contents.
        up.knownAndVisibleColumns.addAll(knownAndVisibleColumns);
        return up;
    }

    @Override
    public Set<FuzData> getFuzDataSet() {
        Set<FuzData> datas = new HashSet<>();
        datas.add(fuzWindowPrefs);
        datas.add(calendarPrefs);
        datas.add(foManageDlgPrefs);
        datas.add(mainColumnPrefs);
        datas.add(boneyardColumnPrefs);
        return datas;
    }

    public void updateColumns(FuzDocument doc) {
        fuzWindowPrefs.refreshCache(doc);

        // When the set is null it is seeded with every currently readable column, so those count
        // as known and only columns that become readable later are inserted below.
        if (knownAndVisibleColumns == null) {
            knownAndVisibleColumns = new HashSet<>();
            doc.content.prefs.columnPrefs.columns.stream()
                    .filter(col -> RightsCtrl.isItemReadable(doc, col))
                    .map(col -> col.getIdentifier())
                    .forEach(knownAndVisibleColumns::add);
        }
        for (MainTableColumn column : RightsCtrl.filterReadableItems(doc.content.prefs.columnPrefs.columns, doc)) {
            // Example: a readable column X, absent from both the user's list and the known set, is
            // inserted and given its default width; on the next call X is known, so if the user
            // list no longer has it, it stays out.
            if (!mainColumnPrefs.columns.contains(column.getIdentifier()) && !knownAndVisibleColumns.contains(column.getIdentifier())) {
                // The position is computed against mainColumnPrefs.cachedColumns, which is only
                // refreshed at the end of this method, so it reflects the cache from the previous
                // update.
                int insertPos = ColumnActions.findInsertPosition(column, doc.content.prefs.columnPrefs, mainColumnPrefs.cachedColumns);
                mainColumnPrefs.columns.add(insertPos, column.getIdentifier());
                int newWidth = ColumnActions.defaultColumnWidth(column);
                mainColumnPrefs.columnWidths.put(column.getIdentifier(), newWidth);
            }
            knownAndVisibleColumns.add(column.getIdentifier());
        }
        // Ids are collected first and removed afterwards, so the set is not changed while it is
        // being streamed.
        List<String> columnsToRemove = knownAndVisibleColumns.stream()
                .filter(col -> !MainTablePrefs.isItemAvailable(doc, col))
                .collect(Collectors.toList());
        knownAndVisibleColumns.removeIf(colId -> columnsToRemove.contains(colId));

        mainColumnPrefs.refreshCache(doc);
        boneyardColumnPrefs.refreshCache(doc);
        calendarPrefs.refreshCache(doc);
        foManageDlgPrefs.refreshCache(doc);
    }
}
