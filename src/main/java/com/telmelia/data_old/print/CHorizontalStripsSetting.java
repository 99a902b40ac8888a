/*
 * Holds the settings for printing a shooting schedule as horizontal strips and carries them into a
 * HorizSchedulePrintPrefs. The constructor sets the inherited category and column print flags and
 * builds a two-row default layout. createBuiltIn either keeps that layout or swaps in one of two
 * others. applyToPrefs lets the superclass apply its part first, then copies this class's flags,
 * converts the layout through the supplied column and film-object maps, and restyles the day-break
 * and comment templates already held by the target prefs. toXml and read go through the inherited
 * XML handling, and the plain fields carry XmlField names.
 */
package com.telmelia.data_old.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.data_old.CrewMember;
import com.telmelia.data_old.TableColumn;
import com.telmelia.data_old.print.layout.CategoryContent;
import com.telmelia.data_old.print.layout.ColumnContent;
import com.telmelia.data_old.print.layout.LayoutCell;
import com.telmelia.data_old.print.layout.LimiterContent;
import com.telmelia.data_old.print.layout.ScheduleRow;
import com.telmelia.data_old.print.layout.ShootingTimeContent;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentBlockedElementsInDayBreak;
import com.telmelia.fuzdata.prefs.print.layout.CContentSpaceLimiter;
import com.telmelia.fuzdata.prefs.print.layout.CFormattedContent;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.SceneLayoutTemplate;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.google.common.collect.Lists;
import com.selrenix.tools.xml.binding.XmlField;

import java.awt.Insets;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CHorizontalStripsSetting extends SchedulePrintPrefs implements Serializable
{
    /**
     * Each constant picks a translation key for the name, and the last two also pick a replacement
     * layout in createBuiltIn.
     */
    public static enum EBuiltInLayout { STYLE_KLASSISCH, STYLE_NEU, STYLE_EINZEILIG };

    @XmlField(name = "PrintComments")
    private boolean printComments = true;
    /**
     * When true, applyToPrefs appends a space limiter and a blocked-elements entry to the last
     * cell of the first day-break row.
     */
    @XmlField(name = "PrintBlockingTimesInDayBreak")
    private boolean printBlockingTimesInDayBreak = false;
    @XmlField(name = "PrintMoodColors")
    private boolean printMoodColors = true;
    @XmlField(name = "DayBreakBeforeDay")
    private boolean dayBreakBeforeDay = true;
    @XmlField(name = "DayBreakAfterDay")
    private boolean dayBreakAfterDay = false;
    /**
     * Used only as the height of the first row of both the day-break and the comment layouts.
     */
    @XmlField(name = "RowHeightDayBreaksAndComments")
    private int rowHeightDayBreaksAndComments = 15;
    /**
     * Applied to every CFormattedContent in every row and cell of both layouts, not just the first
     * row.
     */
    @XmlField(name = "FontSizeDayBreaksAndComments")
    private int fontSizeDayBreaksAndComments = 8;

    /**
     * The prefs argument must be a HorizSchedulePrintPrefs, the type getPrefsClasses reports. Its
     * dayBreaksLayout and commentsLayout must each hold at least one row, because row 0 is read
     * without a check. Both layouts are changed in place.
     */
    @Override
    public void applyToPrefs(FuzDocument fuzDoc, PrintPrefs prefs, Map<TableColumn, MainTableColumn> oldAndNewColumns, Map<CrewMember, FilmObject> oldAndNewFilmObjects)
    {
        // The superclass applies first, so if it sets any of the fields assigned below, the value
        // set here wins.
        super.applyToPrefs(fuzDoc, prefs, oldAndNewColumns, oldAndNewFilmObjects);

        // Any other PrintPrefs type fails here with a ClassCastException.
        HorizSchedulePrintPrefs hpp = (HorizSchedulePrintPrefs)prefs;

        // The legend is turned off no matter what the other settings are.
        hpp.printLegend = false;
        hpp.comments = printComments;
        hpp.moodColorsForFilmobjectStrips = printMoodColors;
        hpp.dayBreakBeforeDays = dayBreakBeforeDay;
        hpp.dayBreakAfterDays = dayBreakAfterDay;
        // Conflicts follow the inherited blocking-times flag, which is separate from
        // printBlockingTimesInDayBreak.
        hpp.conflicts = isPrintBlockingTimes();

        // The maps translate the columns and crew members the layout refers to into their
        // MainTableColumn and FilmObject counterparts.
        SceneLayoutTemplate layout = getShootingScheduleLayout().toTemplateLayout(SceneLayoutTemplate.class, oldAndNewColumns, oldAndNewFilmObjects);
        // A null result leaves the scene layout the prefs already hold.
        if(layout != null)
            hpp.scenesLayout = layout;

        if(printBlockingTimesInDayBreak) // add blocked elements
        {
            // This targets the last cell of row 0 and needs that row to have at least one cell.
            // The two entries go after the cell's existing contents, with the limiter first. Each
            // call appends again, so applying twice to the same prefs adds the entries twice.
            TemplateCell cell = hpp.dayBreaksLayout.getRow(0).cells.get(hpp.dayBreaksLayout.getRow(0).cells.size() - 1);
            cell.contents.add(new CContentSpaceLimiter());
            cell.contents.add(new CContentBlockedElementsInDayBreak(ColumnActions.getRolesColumn(fuzDoc)));
        }

        // Only the first row gets the configured height, while the font size below reaches every
        // row.
        hpp.dayBreaksLayout.rows.get(0).RowHeight = rowHeightDayBreaksAndComments;
        for(TemplateRow row : hpp.dayBreaksLayout.rows)
            for(TemplateCell cell : row.cells)
                for(Content content : cell.contents)
                    if(content instanceof CFormattedContent)
                    {
                        CFormattedContent formatted = (CFormattedContent)content;
                        formatted.fontSize = fontSizeDayBreaksAndComments;
                    }

        // The comment layout is restyled the same way as the day breaks, with the same height and
        // font size.
        hpp.commentsLayout.rows.get(0).RowHeight = rowHeightDayBreaksAndComments;
        for(TemplateRow row : hpp.commentsLayout.rows)
            for(TemplateCell cell : row.cells)
                for(Content content : cell.contents)
                    if(content instanceof CFormattedContent)
                    {
                        CFormattedContent formatted = (CFormattedContent)content;
                        formatted.fontSize = fontSizeDayBreaksAndComments;
                    }
    }

    /**
     * A single class, which matches the cast in applyToPrefs.
     */
    @Override
    public List<Class<? extends PrintPrefs>> getPrefsClasses() { return Lists.<Class<? extends PrintPrefs>>newArrayList(HorizSchedulePrintPrefs.class); }

    /**
     * The name goes to the superclass. The rest sets the default print flags and the two-row
     * layout that createBuiltIn and read start from.
     */
    public CHorizontalStripsSetting(String name)
    {
        super(name);
        for(int i = 0; i < 14; i++)
        {
            // For 14 categories, category 0 prints only its id, and category 1 prints its count
            // and category. Categories 2 to 12 print only the category, and category 13 prints
            // only its name.
            getCategorySetting(i).setPrintId(i == 0);
            getCategorySetting(i).setPrintCount(i == 1);
            getCategorySetting(i).setPrintCategory(i > 0 && i != 13);
            getCategorySetting(i).setPrintName(i == 13);

            // Columns 8 to 21 follow the category index, all printed except column 20 (i = 12).
            setColumnPrinted(8 + i, i != 12);
        }

        // Column 5 is unprinted, though the second row's last cell still lists it.
        setColumnPrinted(5, false);

        // create layout
        getShootingScheduleLayout().widths = new ArrayList<Float>(Arrays.asList(new Float[] {7f, 5f, 5f, 41f, 42f}));
        // Clears any rows already there, so the layout holds only the two rows built below.
        getShootingScheduleLayout().rows.clear();
        // First row: columns 0 (bold), 1 and 3, then column 6 in upper case. Categories 0 and 1
        // come last, split by a limiter. Insets(0, 1, 0, 0) sets only the left edge, so these last
        // two cells get a left border.
        ScheduleRow row = new ScheduleRow();
        LayoutCell cell = new LayoutCell();
        cell.getContents().add(new ColumnContent(0, false));
        cell.setBold(true);
        row.getCells().add(cell);
        cell = new LayoutCell();
        cell.getContents().add(new ColumnContent(1, false));
        row.getCells().add(cell);
        cell = new LayoutCell();
        cell.getContents().add(new ColumnContent(3, false));
        cell.setAlign(2);
        row.getCells().add(cell);
        cell = new LayoutCell();
        cell.getContents().add(new ColumnContent(6, false));
        cell.setUpperCase(true);
        cell.setBorder(new Insets(0, 1,0,0));
        row.getCells().add(cell);
        cell = new LayoutCell();
        cell.getContents().add(new CategoryContent(0, false));
        cell.getContents().add(new LimiterContent());
        cell.getContents().add(new CategoryContent(1, false));
        cell.setBorder(new Insets(0, 1,0,0));
        row.getCells().add(cell);
        getShootingScheduleLayout().rows.add(row);
        // Second row: columns 2 and 4, the shooting time, column 7, then one cell that gathers the
        // remaining categories and columns.
        row = new ScheduleRow();
        cell = new LayoutCell();
        cell.getContents().add(new ColumnContent(2, false));
        row.getCells().add(cell);
        cell = new LayoutCell();
        cell.getContents().add(new ColumnContent(4, false));
        row.getCells().add(cell);
        cell = new LayoutCell();
        cell.getContents().add(new ShootingTimeContent());
        cell.setAlign(2);
        row.getCells().add(cell);
        cell = new LayoutCell();
        cell.getContents().add(new ColumnContent(7, false));
        cell.setBorder(new Insets(0, 1,0,0));
        row.getCells().add(cell);
        cell = new LayoutCell();
        for(int i = 2; i < 14; i++) // categories 0 and 1 are already in the first row
        {
            cell.getContents().add(new CategoryContent(i, false));
            cell.getContents().add(new LimiterContent());
        }
        // Columns 22 to 26 each come with a trailing limiter, so column 5 is set off from them and
        // ends the cell with no limiter after it.
        for(int i = 0; i < 5; i++)
        {
            cell.getContents().add(new ColumnContent(22 + i, false));
            cell.getContents().add(new LimiterContent());
        }

        cell.getContents().add(new ColumnContent(5, false));
        cell.setBorder(new Insets(0, 1,0,0));
        row.getCells().add(cell);
        getShootingScheduleLayout().rows.add(row);
     }

    /**
     * Every style starts from the constructor's layout. STYLE_KLASSISCH keeps it and only sets the
     * name, while the other styles replace the widths and rows. The constructor gets an empty
     * name, so the translated name comes only from setName.
     */
    public static CHorizontalStripsSetting createBuiltIn(EBuiltInLayout layout)
    {
        CHorizontalStripsSetting newSetting = new CHorizontalStripsSetting("");
        ScheduleRow row = new ScheduleRow();
        LayoutCell cell = new LayoutCell();

        // A null layout throws a NullPointerException in this switch, since Java switches on an
        // enum through its ordinal.
        switch(layout)
        {
            case STYLE_KLASSISCH:
                newSetting.setName(com.selrenix.rest.settings.Translator.translate("DrehplanStyle1"));
                break;
            case STYLE_NEU:
            {
                newSetting.setName(com.selrenix.rest.settings.Translator.translate("DrehplanStyle2"));
                // Four widths that add up to 100, matching the four cells in each of the two rows.
                newSetting.getShootingScheduleLayout().widths = new ArrayList<Float>(Arrays.asList(new Float[] {8f, 7f, 45f, 40f}));
                newSetting.getShootingScheduleLayout().rows.clear();
                row = new ScheduleRow();

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(0, false));
                cell.setBold(true);
                row.getCells().add(cell);

                cell = new LayoutCell();
                cell.getContents().add(new ShootingTimeContent());
                cell.setAlign(2);
                row.getCells().add(cell);

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(6, false));
                cell.setUpperCase(true);
                cell.setBorder(new Insets(0, 1,0,0));
                row.getCells().add(cell);

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(7, false));
                cell.setBorder(new Insets(0, 1,0,0));
                row.getCells().add(cell);

                newSetting.getShootingScheduleLayout().rows.add(row);
                row = new ScheduleRow();

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(2, false));
                row.getCells().add(cell);

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(1, false));
                cell.setAlign(2);
                row.getCells().add(cell);

                cell = new LayoutCell();
                // Columns 3, 4 and 5 share one cell, split by limiters. Unlike the other contents,
                // they pass true as the second argument.
                cell.getContents().add(new ColumnContent(3, true));
                cell.getContents().add(new LimiterContent());
                cell.getContents().add(new ColumnContent(4, true));
                cell.getContents().add(new LimiterContent());
                cell.getContents().add(new ColumnContent(5, true));
                cell.setBorder(new Insets(0, 1,0,0));
                row.getCells().add(cell);

                cell = new LayoutCell();
                // All 14 categories go here, because no category appears in the first row of this
                // style.
                for(int i = 0; i < 14; i++)
                {
                    cell.getContents().add(new CategoryContent(i, false));
                    cell.getContents().add(new LimiterContent());
                }
                for(int i = 0; i < 5; i++)
                {
                    cell.getContents().add(new ColumnContent(22 + i, false));
                    cell.getContents().add(new LimiterContent());
                }

                // Insets(1, 1, 0, 0) draws a top edge as well as a left one, unlike the other
                // bordered cells.
                cell.setBorder(new Insets(1, 1,0,0));
                row.getCells().add(cell);

                newSetting.getShootingScheduleLayout().rows.add(row);

                break;
            }
            case STYLE_EINZEILIG:
            {
                newSetting.setName(com.selrenix.rest.settings.Translator.translate("DrehplanStyle3"));
                // Portrait orientation is off for this wide single-row style.
                newSetting.setPortraitOrientation(false);
                // Nine widths add up to 100, one per cell in the single row: columns 0, 6, 1, 4,
                // 3, 5 and 7, then the categories cell, then column 2.
                newSetting.getShootingScheduleLayout().widths = new ArrayList<Float>(Arrays.asList(new Float[] {10f, 20f, 5f, 5f, 5f, 5f, 20f, 25f, 5f}));
                newSetting.getShootingScheduleLayout().rows.clear();
                row = new ScheduleRow();

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(0, false));
                cell.setBold(true);
                row.getCells().add(cell);

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(6, false));
                cell.setUpperCase(true);
                cell.setBorder(new Insets(0, 1,0,0));
                row.getCells().add(cell);

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(1, false));
                cell.setBorder(new Insets(0, 1,0,0));
                row.getCells().add(cell);

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(4, false));
                cell.setBorder(new Insets(0, 1,0,0));
                row.getCells().add(cell);

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(3, false));
                cell.setBorder(new Insets(0, 1,0,0));
                row.getCells().add(cell);

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(5, false));
                cell.setBorder(new Insets(0, 1,0,0));
                row.getCells().add(cell);

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(7, false));
                cell.setBorder(new Insets(0, 1,0,0));
                row.getCells().add(cell);

                cell = new LayoutCell();
                // Every category and columns 22 to 26 share one cell, and each entry is followed
                // by a limiter, including the last.
                for(int i = 0; i < 14; i++)
                {
                    cell.getContents().add(new CategoryContent(i, false));
                    cell.getContents().add(new LimiterContent());
                }
                for(int i = 0; i < 5; i++) // only first 5 columns
                {
                    cell.getContents().add(new ColumnContent(22 + i, false));
                    cell.getContents().add(new LimiterContent());
                }

                cell.setBorder(new Insets(0, 1,0,0));
                row.getCells().add(cell);

                cell = new LayoutCell();
                cell.getContents().add(new ColumnContent(2, false));
                cell.setBorder(new Insets(0, 1,0,0));
                row.getCells().add(cell);

                newSetting.getShootingScheduleLayout().rows.add(row);

                break;
            }
        }

        return newSetting;
    }

    @Override
    public Element toXml()
    {
        // The superclass builds the element, and only its name is replaced here.
        Element e = super.toXml();
        e.setName("ShootingSchedule");

        return e;
    }

    @Override
    public void readXml(Element e, int fileVersion)
    {
        super.readXml(e, fileVersion);
    }

    /**
     * The instance starts from the constructor's defaults and empty name before readXml applies
     * the element.
     */
    public static BasePrintPrefs read(Element e, int fileVersion)
    {
        CHorizontalStripsSetting settings = new CHorizontalStripsSetting("");
        settings.readXml(e, fileVersion);
        return settings;
    }

    public boolean getPrintComments()
    {
        return printComments;
    }

    public void setPrintComments(boolean printComments)
    {
        this.printComments = printComments;
    }

    public boolean getPrintBlockingTimesInDayBreak()
    {
        return printBlockingTimesInDayBreak;
    }

    public void setPrintBlockingTimesInDayBreak(boolean printBlockingTimesInDayBreak)
    {
        this.printBlockingTimesInDayBreak = printBlockingTimesInDayBreak;
    }

    public boolean getPrintMoodColors()
    {
        return printMoodColors;
    }

    public void setPrintMoodColors(boolean printMoodColors)
    {
        this.printMoodColors = printMoodColors;
    }

    public boolean getDayBreakBeforeDay()
    {
        return dayBreakBeforeDay;
    }

    public void setDayBreakBeforeDay(boolean dayBreakBeforeDay)
    {
        this.dayBreakBeforeDay = dayBreakBeforeDay;
    }

    public boolean getDayBreakAfterDay()
    {
        return dayBreakAfterDay;
    }

    public void setDayBreakAfterDay(boolean dayBreakAfterDay)
    {
        this.dayBreakAfterDay = dayBreakAfterDay;
    }

    /**
     * The row height has no range check and is written as-is by applyToPrefs.
     */
    public int getRowHeightDayBreaksAndComments()
    {
        return rowHeightDayBreaksAndComments;
    }

    public void setRowHeightDayBreaksAndComments(int rowHeightDayBreaksAndComments)
    {
        this.rowHeightDayBreaksAndComments = rowHeightDayBreaksAndComments;
    }

    public int getFontSizeDayBreaksAndComments()
    {
        return fontSizeDayBreaksAndComments;
    }

    /**
     * The font size has no range check either and is applied to every formatted content of both
     * layouts.
     */
    public void setFontSizeDayBreaksAndComments(int fontSizeDayBreaksAndComments)
    {
        this.fontSizeDayBreaksAndComments = fontSizeDayBreaksAndComments;
    }
}
