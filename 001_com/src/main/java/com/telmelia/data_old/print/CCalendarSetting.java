/*
 * Holds calendar print options and copies them into the newer CalendarPrintPrefs model. The
 * options cover legend and cell sizes, whether labels repeat on each page, and which extras (ids,
 * blocking times, shooting day numbers) are printed. Instances start from the field defaults.
 * getDruckEinstellungenFromXML builds one with the no-argument constructor and lets
 * restoreSettingsFromXmlElement overwrite it. getXmlElement only renames the superclass element to
 * Calendar.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.settings.annotations.SettingKey;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CCalendarSetting extends CPrintSettings implements Serializable {
    @SettingKey(key="PrintNumberOfDays")
    private boolean PrintNumberOfDays = true;
    @SettingKey(key="PrintIds")
    private boolean PrintIds = false;
    @SettingKey(key="PrintBlockingTimes")
    private boolean PrintBlockingTimes = false;
    /**
     * Default sizes are 145 for the first column and 50 for the first row, then 35 per column and
     * 25 per row.
     */
    @SettingKey(key="WidthFirstColumn")
    private int WidthFirstColumn = 145;
    @SettingKey(key="HeightFirstRow")
    private int HeightFirstRow = 50;
    @SettingKey(key="ColumnWidth")
    private int columnWidth = 35;
    @SettingKey(key="RowHeight")
    private int rowHeight = 25;
    @SettingKey(key="RepeatLabels")
    private boolean RepeatLabels = false;

    /**
     * Every option keeps its field default: day numbers are printed, while ids, blocking times and
     * repeated labels are off.
     */
    public CCalendarSetting() {}

    @Override
    public List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes() {
        return Lists.newArrayList(CalendarPrintPrefs.class);
    }

    @Override
    public void copyDataToFuz4PrintPrefs(FuzDocument fuz4Doc, PrintPrefs prefs, Map<CMainTableColumn, MainTableColumn> columnsMap, Map<CFilmObject, FilmObject> filmObjectsMap) {
        super.copyDataToFuz4PrintPrefs(fuz4Doc, prefs, columnsMap, filmObjectsMap);
        // prefs must be the CalendarPrintPrefs returned by getCorrespondingFuz4Classes; other
        // types throw ClassCastException.
        final CalendarPrintPrefs cp = (CalendarPrintPrefs)prefs;
        cp.rowHeight = rowHeight;
        cp.columnWidth = columnWidth;
        // Names differ between the two models: WidthFirstColumn becomes legendWidth, RepeatLabels
        // becomes repeatLegendOnEachPage, PrintIds becomes repeatPrefixes and PrintNumberOfDays
        // becomes printShootingDayNrs.
        cp.legendWidth = getWidthFirstColumn();
        cp.repeatLegendOnEachPage = RepeatLabels;
        cp.repeatPrefixes = PrintIds;
        cp.printBlockingTimes = PrintBlockingTimes;
        cp.printShootingDayNrs = PrintNumberOfDays;
    }

    @Override
    public Element getXmlElement() {
        Element element = super.getXmlElement();
        // Only the name changes here; the element's content still comes from the superclass.
        element.setName("Calendar");

        return element;
    }

    public static CPrintSettings getDruckEinstellungenFromXML(Element e, int ver) {
        CPrintSettings dp;
        // Uses the no-argument constructor, so any value the XML lacks keeps its field default.
        dp = new CCalendarSetting();
        dp.restoreSettingsFromXmlElement(e, ver);

        return dp;
    }

    public boolean isPrintNumberOfDays() {
        return PrintNumberOfDays;
    }

    public void setPrintNumberOfDays(boolean printNumberOfDays) {
        PrintNumberOfDays = printNumberOfDays;
    }

    public boolean isPrintIds() {
        return PrintIds;
    }

    public void setPrintIds(boolean printIds) {
        PrintIds = printIds;
    }

    public boolean isPrintBlockingTimes() {
        return PrintBlockingTimes;
    }

    public void setPrintBlockingTimes(boolean printBlockingTimes) {
        PrintBlockingTimes = printBlockingTimes;
    }

    public int getWidthFirstColumn() {
        return WidthFirstColumn;
    }

    public void setWidthFirstColumn(int widthFirstColumn) {
        WidthFirstColumn = widthFirstColumn;
    }

    public int getHeightFirstRow() {
        return HeightFirstRow;
    }

    public void setHeightFirstRow(int heightFirstRow) {
        HeightFirstRow = heightFirstRow;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public boolean isRepeatLabels() {
        return RepeatLabels;
    }

    public void setRepeatLabels(boolean repeatLabels) {
        RepeatLabels = repeatLabels;
    }
}
