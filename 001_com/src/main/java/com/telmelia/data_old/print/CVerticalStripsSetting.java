/*
 * Holds the settings for printing vertical strips: layout sizes, display flags, and per-category
 * and per-column choices inherited from CPrintSettingsWithCategories. The constructor sets
 * defaults suited to strips on top of the base defaults, and getDruckEinstellungenFromXML replaces
 * those defaults with stored values. getXmlElement saves the settings under the tag
 * "VerticalStrips". copyDataToFuz4PrintPrefs converts them into a GridSchedulePrintPrefs. The base
 * class copies its values first, and this class then forces content truncation and a fixed look
 * for the category of the extras column.
 */
package com.telmelia.data_old.print;

import com.telmelia.data_old.CFilmObject;
import com.telmelia.data_old.CMainTableColumn;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.google.common.collect.Lists;
import com.selrenix.tools.settings.annotations.SettingKey;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CVerticalStripsSetting extends CPrintSettingsWithCategories implements Serializable {
    /**
     * The field initializers are the values a new instance starts with, before any restore from
     * XML replaces them.
     */
    @SettingKey(value = "PrintBlockingTimes")
    private boolean PrintBlockingTimes = true;
    @SettingKey(value = "PrintComments")
    private boolean PrintComments = true;
    @SettingKey(value = "PrintBlockingTimesInDayBreak")
    private boolean PrintBlockingTimesInDayBreak = false;
    @SettingKey(value = "ExtraColumn")
    private boolean ExtraColumn = true;
    @SettingKey(value = "UseMoodColors")
    private boolean UseMoodColors = true;
    @SettingKey(value = "DayBreakBeforeDay")
    private boolean DayBreakBeforeDay = true;
    @SettingKey(value = "DayBreakAfterDay")
    private boolean DayBreakAfterDay = true;
    @SettingKey(value = "StripWidth")
    private int StripWidth = 30;
    @SettingKey(value = "CellHeight")
    private int CellHeight = 20;
    @SettingKey(value = "CharacterCellHeight")
    private int CharacterCellHeight = 18;
    @SettingKey(value = "SetCellHeight")
    private int SetCellHeight = 120;
    @SettingKey(value = "SynopsisCellHeight")
    private int SynopsisCellHeight = 200;
    @SettingKey(value = "WidthFirstColumn")
    private int WidthFirstColumn = 200;

    public CVerticalStripsSetting() {
        super();
        // Sets up the 14 category indexes 0 to 13. Count, category name and name are hidden for
        // every category, and the prefix is shown only for indexes 2 to 12, so it is hidden for 0,
        // 1 and 13.
        for(int i=0; i<14; ++i) {
            getKategorieEinstellungen(i).setPrintItemCount(false);
            getKategorieEinstellungen(i).setPrintCategoryName(false);
            getKategorieEinstellungen(i).setPrintPrefix(i > 1 && i != 13);
            getKategorieEinstellungen(i).setPrintName(false);
        }

        // Switches off column 20 and columns 22 to 26, and leaves column 21 at its base default.
        setDruckeSpalte(20, false);
        for(int i=22; i<27; ++i) {
            setDruckeSpalte(i, false);
        }
    }

    @Override
    public List<Class<? extends PrintPrefs>> getCorrespondingFuz4Classes() {
        // This is the only prefs type listed, and copyDataToFuz4PrintPrefs casts to it, so any
        // other prefs type would fail with a ClassCastException.
        return Lists.newArrayList(GridSchedulePrintPrefs.class);
    }

    @Override
    public void copyDataToFuz4PrintPrefs(FuzDocument fuz4Doc, PrintPrefs prefs, Map<CMainTableColumn, MainTableColumn> columnMap, Map<CFilmObject, FilmObject> rowMap) {
        super.copyDataToFuz4PrintPrefs(fuz4Doc, prefs, columnMap, rowMap);

        // Set after the super call, so truncation is always on in the exported prefs, whatever the
        // base class copied.
        prefs.truncateContent = true;
        GridSchedulePrintPrefs gridSchedulePrintPrefs = (GridSchedulePrintPrefs) prefs;
        // The category entry for the document's extras column is looked up by that key and set to
        // show only its item count. Because this runs after the super call, it overrides whatever
        // the base class wrote for that category.
        gridSchedulePrintPrefs.categoryPrefs.get(fuz4Doc.content.prefs.columnPrefs.extrasCol).printItemCount = true;
        gridSchedulePrintPrefs.categoryPrefs.get(fuz4Doc.content.prefs.columnPrefs.extrasCol).printCategoryName = false;
        gridSchedulePrintPrefs.categoryPrefs.get(fuz4Doc.content.prefs.columnPrefs.extrasCol).printPrefix = false;
        gridSchedulePrintPrefs.categoryPrefs.get(fuz4Doc.content.prefs.columnPrefs.extrasCol).printName = false;
    }

    @Override
    public Element getXmlElement() {
        Element root = super.getXmlElement();
        // Renaming the element gives the tag that identifies this settings kind when it is read
        // back.
        root.setName("VerticalStrips");
        return root;
    }

    public static CPrintSettings getDruckEinstellungenFromXML(Element vertikalStreifenElement, int version) {
        // The constructor defaults, including the category and column choices, are applied first,
        // and restoreSettingsFromXmlElement then replaces them with the stored values.
        CPrintSettings drucken = new CVerticalStripsSetting();
        drucken.restoreSettingsFromXmlElement(vertikalStreifenElement, version);

        return drucken;
    }

    public boolean isPrintBlockingTimes() {
        return PrintBlockingTimes;
    }

    public void setPrintBlockingTimes(boolean printBlockingTimes) {
        PrintBlockingTimes = printBlockingTimes;
    }

    public boolean isPrintComments() {
        return PrintComments;
    }

    public void setPrintComments(boolean printComments) {
        PrintComments = printComments;
    }

    public boolean isPrintBlockingTimesInDayBreak() {
        return PrintBlockingTimesInDayBreak;
    }

    public void setPrintBlockingTimesInDayBreak(boolean printBlockingTimesInDayBreak) {
        PrintBlockingTimesInDayBreak = printBlockingTimesInDayBreak;
    }

    public boolean isExtraColumn() {
        return ExtraColumn;
    }

    public void setExtraColumn(boolean extraColumn) {
        ExtraColumn = extraColumn;
    }

    public boolean isUseMoodColors() {
        return UseMoodColors;
    }

    public void setUseMoodColors(boolean useMoodColors) {
        UseMoodColors = useMoodColors;
    }

    public boolean isDayBreakBeforeDay() {
        return DayBreakBeforeDay;
    }

    public void setDayBreakBeforeDay(boolean dayBreakBeforeDay) {
        DayBreakBeforeDay = dayBreakBeforeDay;
    }

    public boolean isDayBreakAfterDay() {
        return DayBreakAfterDay;
    }

    public void setDayBreakAfterDay(boolean dayBreakAfterDay) {
        DayBreakAfterDay = dayBreakAfterDay;
    }

    public int getStripWidth() {
        return StripWidth;
    }

    public void setStripWidth(int stripWidth) {
        StripWidth = stripWidth;
    }

    public int getCellHeight() {
        return CellHeight;
    }

    public void setCellHeight(int cellHeight) {
        CellHeight = cellHeight;
    }

    public int getCharacterCellHeight() {
        return CharacterCellHeight;
    }

    public void setCharacterCellHeight(int characterCellHeight) {
        CharacterCellHeight = characterCellHeight;
    }

    public int getSetCellHeight() {
        return SetCellHeight;
    }

    public void setSetCellHeight(int setCellHeight) {
        SetCellHeight = setCellHeight;
    }

    public int getSynopsisCellHeight() {
        return SynopsisCellHeight;
    }

    public void setSynopsisCellHeight(int synopsisCellHeight) {
        SynopsisCellHeight = synopsisCellHeight;
    }

    public int getWidthFirstColumn() {
        return WidthFirstColumn;
    }

    public void setWidthFirstColumn(int widthFirstColumn) {
        WidthFirstColumn = widthFirstColumn;
    }
}
