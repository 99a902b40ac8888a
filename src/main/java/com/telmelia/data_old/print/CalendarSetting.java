/*
 * Turns old calendar print settings, kept as annotated fields with plain getters and setters, into
 * a CalendarPrintPrefs. read builds an instance from the field defaults and lets readXml overwrite
 * them, and toXml writes the fields back under a fixed element name. applyToPrefs first runs the
 * base transfer, then copies the calendar fields onto the target. The target must therefore be the
 * single type that getPrefsClasses names.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.CalendarPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Old-format calendar print settings, which applyToPrefs transfers into a CalendarPrintPrefs.
 */
public class CalendarSetting extends BasePrintPrefs implements Serializable
{
    @XmlField(name = "PrintNumberOfDays")
    private boolean printNumberOfDays = true;
    @XmlField(name = "PrintIds")
    private boolean printIds = false;
    @XmlField(name = "PrintBlockingTimes")
    private boolean printBlockingTimes = false;
    @XmlField(name = "WidthFirstColumn")
    private int widthFirstColumn = 145;
    @XmlField(name = "HeightFirstRow")
    private int heightFirstRow = 50;
    @XmlField(name = "ColumnWidth")
    private int columnWidth = 35;
    @XmlField(name = "RowHeight")
    private int rowHeight = 25;
    @XmlField(name = "RepeatLabels")
    private boolean repeatLabels = false;

    /**
     * The single entry here is the type that applyToPrefs casts to. Adding another class would
     * need a matching branch there.
     */
    @Override
    public List<Class<? extends PrintPrefs>> getPrefsClasses() { return Lists.<Class<? extends PrintPrefs>>newArrayList(CalendarPrintPrefs.class); }

    /**
     * prefs must be a CalendarPrintPrefs, the only class getPrefsClasses lists. Several fields map
     * to targets with other names: widthFirstColumn to legendWidth, repeatLabels to
     * repeatLegendOnEachPage, printIds to repeatPrefixes, and printNumberOfDays to
     * printShootingDayNrs.
     */
    @Override
    public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs, Map<TableColumn, MainTableColumn> oldAndNewColumns, Map<CrewMember, FilmObject> oldAndNewFilmObjects)
    {
        // Base values go first, so the calendar fields below win wherever both set the same
        // target.
        super.applyToPrefs(fuzDoc, prefs, oldAndNewColumns, oldAndNewFilmObjects);

        // Any other PrintPrefs type throws ClassCastException here. By then the base transfer has
        // already changed prefs, so a failed call leaves it partly updated.
        CalendarPrintPrefs calpp = (CalendarPrintPrefs)prefs;

        // Values are copied with no range check, so zero or negative sizes reach the prefs
        // unchanged. The defaults give a row height of 25 and a column width of 35.
        calpp.rowHeight = rowHeight;
        calpp.columnWidth = columnWidth;
        // This goes through the getter rather than the field, so an override of
        // getWidthFirstColumn decides the width. With the default, legendWidth becomes 145.
        calpp.legendWidth = getWidthFirstColumn();
        calpp.repeatLegendOnEachPage = repeatLabels;
        // With the default printIds of false, repeatPrefixes is switched off.
        calpp.repeatPrefixes = printIds;
        calpp.printBlockingTimes = printBlockingTimes;
        // With the default of true, shooting-day numbers are printed unless the XML read turned
        // them off.
        calpp.printShootingDayNrs = printNumberOfDays;
    }

    @Override
    public Element toXml()
    {
        Element e = super.toXml();
        // The element name is fixed after super.toXml, whatever the base class set.
        e.setName("Calendar");

        return e;
    }

    public static BasePrintPrefs read(Element e, int fileVersion)
    {
        // Starts from the field defaults above, so anything readXml does not set keeps them.
        CalendarSetting setting = new CalendarSetting();
        // readXml is not overridden in this class, so the inherited reader fills the fields. Any
        // field missing from the element keeps its initializer value.
        setting.readXml(e, fileVersion);
        return setting;
    }

    public boolean getPrintNumberOfDays()
    {
        return printNumberOfDays;
    }

    public void setPrintNumberOfDays(boolean printNumberOfDays)
    {
        this.printNumberOfDays = printNumberOfDays;
    }

    public boolean getPrintIds()
    {
        return printIds;
    }

    public void setPrintIds(boolean printIds)
    {
        this.printIds = printIds;
    }

    public boolean getPrintBlockingTimes()
    {
        return printBlockingTimes;
    }

    public void setPrintBlockingTimes(boolean printBlockingTimes)
    {
        this.printBlockingTimes = printBlockingTimes;
    }

    public int getWidthFirstColumn()
    {
        return widthFirstColumn;
    }

    public void setWidthFirstColumn(int widthFirstColumn)
    {
        this.widthFirstColumn = widthFirstColumn;
    }

    public int getHeightFirstRow()
    {
        return heightFirstRow;
    }

    public void setHeightFirstRow(int heightFirstRow)
    {
        this.heightFirstRow = heightFirstRow;
    }

    public int getColumnWidth()
    {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth)
    {
        this.columnWidth = columnWidth;
    }

    public int getRowHeight()
    {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight)
    {
        this.rowHeight = rowHeight;
    }

    public boolean getRepeatLabels()
    {
        return repeatLabels;
    }

    public void setRepeatLabels(boolean repeatLabels)
    {
        this.repeatLabels = repeatLabels;
    }
}
