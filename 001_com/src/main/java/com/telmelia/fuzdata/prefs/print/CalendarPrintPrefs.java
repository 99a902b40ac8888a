/*
 * Print settings for a day-out-of-days calendar. They hold display switches, legend, column and
 * row sizes, and the set of category columns whose prefixes are printed. Each life-cycle step
 * keeps printPrefixes valid: setData replaces a null set after loading, and copy fills the copy's
 * own set. transferToNewDocument maps the set to the new document's columns, and
 * datasWillBeDeleted strips deleted columns from the change set's version of these prefs.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.AppContext;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ColumnStore;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.tools.ui.icons.Icon2;
import com.selrenix.tools.CollectionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CalendarPrintPrefs extends PrintPrefs {


    public boolean showUnitsSeparately;
    public boolean repeatPrefixes;
    public boolean printBlockingTimes;
    public boolean printShootingDayNrs;
    public boolean repeatLegendOnEachPage;

    public boolean printElementCount = true;
    public int legendWidth;
    public int columnWidth;
    public int rowHeight;


    /**
     * Other methods call addAll, clear and containsAny on this set without a null check, so
     * setData must not leave it null.
     */
    public Set<CategoryColumn> printPrefixes = new HashSet<>();

    @Override
    public void setData(HashMap<String, Object> map, int fmtVersion) {
        super.setData(map, fmtVersion);

        // If loading left the field null, it is replaced with an empty set.
        if (printPrefixes == null) {
            printPrefixes = new HashSet<>();
        }
    }


    @Override
    public PrintPrefs copy(FuzDocument doc) {
        CalendarPrintPrefs copy = (CalendarPrintPrefs) super.copy(doc);

        copy.showUnitsSeparately = showUnitsSeparately;
        copy.repeatPrefixes = repeatPrefixes;
        copy.printBlockingTimes = printBlockingTimes;
        copy.printShootingDayNrs = printShootingDayNrs;
        copy.repeatLegendOnEachPage = repeatLegendOnEachPage;
        copy.printElementCount = printElementCount;
        copy.legendWidth = legendWidth;
        copy.columnWidth = columnWidth;
        copy.rowHeight = rowHeight;
        // Adding into the copy's set instead of assigning it means the two prefs hold separate
        // sets with the same column references.
        copy.printPrefixes.addAll(printPrefixes);
        return copy;
    }


    @Override
    public void setToDefaults(FuzDocument doc, PrintPrefs globalDefaults) {
        super.setToDefaults(doc, globalDefaults);

        i18nName = "DayOutOfDays";
        name = null;

        printType = PrintType.OTHER;
        // The inherited column choice is discarded. By default only the roles column, the calendar
        // column and, if it exists, the optional category column are printed.
        printedColumns.clear();
        printedColumns.add(doc.content.prefs.columnPrefs.rolesCol);
        printedColumns.add(AppContext.getCalendarColumn(doc));
        CategoryColumn optCol = AppContext.getOptionalCategoryColumn(doc);
        if (optCol != null) {
            printedColumns.add(optCol);
        }


        showUnitsSeparately = false;
        repeatPrefixes = false;
        printBlockingTimes = false;
        printShootingDayNrs = true;
        repeatLegendOnEachPage = true;

        printElementCount = true;
        // Default sizes are 180 for the legend, 34 per column and 21 per row.
        legendWidth = 180;
        columnWidth = 34;
        rowHeight = 21;

        coverType = PrintPrefs.CoverType.NONE;
        // By default no column prints prefixes.
        printPrefixes.clear();
    }

    @Override
    public void transferToNewDocument(FuzDocument oldDoc, FuzDocument newDoc, ChangeSet changeSet, Set<FuzData> transferredData) {
        super.transferToNewDocument(oldDoc, newDoc, changeSet, transferredData);

        // The set is replaced by one that transferColumnsToNewDoc maps to newDoc, so it no longer
        // refers to the old document's columns.
        printPrefixes = transferColumnsToNewDoc(newDoc, printPrefixes, transferredData);
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        // Returns the inherited set unchanged; this class adds nothing to it.
        return super.returnAllContainedFuzDatas();
    }

    @Override
    public void datasWillBeDeleted(ManagedDoc doc, ChangeSet changeSet, Collection<? extends Data> deletedDatas) throws ManagerException {
        super.datasWillBeDeleted(doc, changeSet, deletedDatas);

        // The change set's version of these prefs is fetched and edited only when a deleted data
        // is in printPrefixes. This instance's own set is not modified here.
        if (CollectionUtils.containsAny(printPrefixes, deletedDatas)) {
            CalendarPrintPrefs s = changeSet.getPrefsOf(this);
            ColumnStore.removeAll(s.printPrefixes, deletedDatas);
        }
    }


    @Override
    public boolean supportsHtmlExport() {
        return false;
    }

    @Override
    public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> manager) {
        // Printing needs any board selection, a looser check than a single selected board day.
        return BoardDayQueries.findBoardSelection(manager) != null;
    }

    @Override
    public boolean supportsSelectionPrintMode() {
        return true;
    }

    @Override
    public Icon2 getIcon() {
        return Resources.calendarIcon;
    }

    @Override
    public String getDescription() {
        return Localizer.localize("InfoStringCalendar");
    }
}
