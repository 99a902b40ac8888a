/*
 * Holds older-format vertical-strip schedule print options: per-category print flags set in the
 * constructor, several column switches, and layout flags and sizes bound to XML. Because it
 * extends CategoryPrintPrefs, getCategorySetting supplies the per-category settings by number.
 * load builds a default instance and lets readXml fill it, and toXml renames the base element
 * VerticalStrips. applyToPrefs turns the result into a GridSchedulePrintPrefs after the base
 * transfer, then adjusts the category entry for the document's extras column.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.TableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.xml.binding.XmlField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

@SuppressWarnings("serial")
public class VerticalStripsPrefs extends CategoryPrintPrefs implements Serializable {
    public VerticalStripsPrefs() {
        super();
        // Covers categories 0 to 13. Count, category and name are switched off for all of them.
        for ( int fx = 0; fx < 14; fx++ ) {
            getCategorySetting(fx).setPrintCount(false);
            getCategorySetting(fx).setPrintCategory(false);
            // The id prints only for categories 2 to 12. Categories 0, 1 and 13 are left out.
            getCategorySetting(fx).setPrintId((fx > 1 && fx != 13));
            getCategorySetting(fx).setPrintName(false);
        }

        // Column index 20 starts unprinted here, as it does in the shooting-list settings.
        setColumnPrinted(20, false);

        // The bound 27 is exclusive, so exactly five columns, 22 to 26, start unprinted, and index
        // 21 keeps the base setting.
        for (int i = 22; i < 27; i++)
            setColumnPrinted(i, false);
    }

    @Override
    public List<Class<? extends PrintPrefs>> getPrefsClasses() {
        return Lists.newArrayList((Class<? extends PrintPrefs>[])new Class[] {GridSchedulePrintPrefs.class});
    }

    @Override
    public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs,
                             Map<TableColumn, MainTableColumn> oldAndNewColumns,
                             Map<CrewMember, FilmObject> oldAndNewFilmObjects) {
        // The base transfer runs first, so the values forced below are the ones the target ends
        // with.
        super.applyToPrefs(fuzDoc, prefs, oldAndNewColumns, oldAndNewFilmObjects);
        // Content truncation is forced on for every vertical-strip conversion, and it is set on
        // the general PrintPrefs before the cast.
        prefs.truncateContent = true;
        // Throws ClassCastException unless the target is a GridSchedulePrintPrefs, and
        // truncateContent has already been set by that point.
        GridSchedulePrintPrefs gspp = (GridSchedulePrintPrefs) prefs;
        // Looks up the entry keyed by the extras column from the document's content prefs. The
        // same lookup repeats on each of the four lines, so all of them change one entry: item
        // count on, and category name, prefix and name off.
        gspp.categoryPrefs.get(fuzDoc.content.prefs.columnPrefs.extrasCol).printItemCount = true;
        gspp.categoryPrefs.get(fuzDoc.content.prefs.columnPrefs.extrasCol).printCategoryName = false;
        gspp.categoryPrefs.get(fuzDoc.content.prefs.columnPrefs.extrasCol).printPrefix = false;
        gspp.categoryPrefs.get(fuzDoc.content.prefs.columnPrefs.extrasCol).printName = false;
    }

    /**
     * These layout flags and sizes hold their initializer values until readXml runs in load. The
     * int sizes have no range check here, so their setters accept any value, including zero or
     * negatives.
     */
    @XmlField(name="PrintBlockingTimes")
    private boolean printBlockingTimes = true;
    @XmlField(name="PrintComments")
    private boolean printComments = true;
    @XmlField(name="PrintBlockingTimesInDayBreak")
    private boolean printBlockingTimesInDayBreak = false;
    @XmlField(name="ExtraColumn")
    private boolean extraColumn = true;
    @XmlField(name="UseMoodColors")
    private boolean useMoodColors = true;
    @XmlField(name="DayBreakBeforeDay")
    private boolean dayBreakBeforeDay = true;
    @XmlField(name="DayBreakAfterDay")
    private boolean dayBreakAfterDay = true;
    @XmlField(name="StripWidth")
    private int stripWidth = 30;
    @XmlField(name="CellHeight")
    private int cellHeight = 20;
    @XmlField(name="CharacterCellHeight")
    private int characterCellHeight = 18;
    @XmlField(name="SetCellHeight")
    private int setCellHeight = 120;
    @XmlField(name="SynopsisCellHeight")
    private int synopsisCellHeight = 200;
    @XmlField(name="WidthFirstColumn")
    private int widthFirstColumn = 200;

    @Override
    public Element toXml() {
        Element e1 = super.toXml();
        e1.setName("VerticalStrips");
        return e1;
    }

    public static BasePrintPrefs load(Element e, int argFileVersion) {
        // Constructing first applies the category and column defaults from the constructor, and
        // only then does readXml run.
        VerticalStripsPrefs einst = new VerticalStripsPrefs();
        einst.readXml(e, argFileVersion);
        return einst;
    }

    /* Properties */
    public boolean getPrintBlockingTimes() {
        return printBlockingTimes;
    }
    public void setPrintBlockingTimes(boolean printBlockingTimes) {
        this.printBlockingTimes = printBlockingTimes;
    }
    public boolean getPrintComments() {
        return printComments;
    }
    public void setPrintComments(boolean printComments) {
        this.printComments = printComments;
    }
    public boolean getPrintBlockingTimesInDayBreak() {
        return printBlockingTimesInDayBreak;
    }
    public void setPrintBlockingTimesInDayBreak(boolean printBlockingTimesInDayBreak) {
        this.printBlockingTimesInDayBreak = printBlockingTimesInDayBreak;
    }
    public boolean getExtraColumn() {
        return extraColumn;
    }
    public void setExtraColumn(boolean extraColumn) {
        this.extraColumn = extraColumn;
    }
    public boolean getUseMoodColors() {
        return useMoodColors;
    }
    public void setUseMoodColors(boolean useMoodColors) {
        this.useMoodColors = useMoodColors;
    }
    public boolean getDayBreakBeforeDay() {
        return dayBreakBeforeDay;
    }
    public void setDayBreakBeforeDay(boolean dayBreakBeforeDay) {
        this.dayBreakBeforeDay = dayBreakBeforeDay;
    }
    public boolean getDayBreakAfterDay() {
        return dayBreakAfterDay;
    }
    public void setDayBreakAfterDay(boolean dayBreakAfterDay) {
        this.dayBreakAfterDay = dayBreakAfterDay;
    }
    public int getStripWidth() {
        return stripWidth;
    }
    public void setStripWidth(int stripWidth) {
        this.stripWidth = stripWidth;
    }
    public int getCellHeight() {
        return cellHeight;
    }
    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }
    public int getCharacterCellHeight() {
        return characterCellHeight;
    }
    public void setCharacterCellHeight(int characterCellHeight) {
        this.characterCellHeight = characterCellHeight;
    }
    public int getSetCellHeight() {
        return setCellHeight;
    }
    public void setSetCellHeight(int setCellHeight) {
        this.setCellHeight = setCellHeight;
    }
    public int getSynopsisCellHeight() {
        return synopsisCellHeight;
    }
    public void setSynopsisCellHeight(int synopsisCellHeight) {
        this.synopsisCellHeight = synopsisCellHeight;
    }
    public int getWidthFirstColumn() {
        return widthFirstColumn;
    }
    public void setWidthFirstColumn(int widthFirstColumn) {
        this.widthFirstColumn = widthFirstColumn;
    }
}
