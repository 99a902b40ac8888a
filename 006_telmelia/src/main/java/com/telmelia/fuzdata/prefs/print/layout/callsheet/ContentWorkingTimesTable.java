/*
 * Builds the call sheet's table of working times for one shooting day as a MagicTable, or returns
 * null when the call-sheet prefs switch the feature off. compute first collects rows as ListEntry
 * objects. Each row holds a title and one text per unit board to print: a heading, one row per
 * configured time offset, rows for comments flagged for the time table and, unless laid out
 * horizontally, the Drehfertig and Drehschluss rows and a spacer. Day start and end times come
 * from each board's DayBreak, and any cell without a known time shows the "nn" message. The rows
 * are then laid out either transposed, with one column per row and one table row per board, or
 * with titles in a left column and one column per board.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.TimesEntry;
import com.telmelia.fuzdata.prefs.print.layout.CContentTable;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.actions.BoardUtils;
import com.telmelia.license.EditionState;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicFont;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.tools.CalendarUtils;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentWorkingTimesTable extends Content implements CContentTable
{

    /**
     * One table row before layout. textForUBs maps each board to its cell text, and a board
     * missing from the map prints as an empty cell. When the fonts are left null, the vertical
     * layout uses the normal font; the horizontal layout ignores both fonts.
     */
    class ListEntry
    {
        String title = "";
        Map<UnitBoard, String> textForUBs = new HashMap<>();
        MagicFont titleFont;
        MagicFont textFont;
    }

    @Override
    public String getDisplayName()
    {
        return Messages.get("Arbeitsbeginne");
    }

    @Override
    public CContentType getContentType()
    {
        return CContentType.OTHER_CONTENT;
    }

    @Override
    public String getTableHeaderRowString(PrintPrefs inPrefs)
    {
        // No header row string is given, because the table carries its own titles.
        return null;
    }

    @Override
    public MagicTable compute(PdfWriter writer, FuzDocument inDoc, PrintPrefs prefs, Object inDateObj, Color inColor, TemplateLayout templateLayout)
    {
        // prefs must be a CallSheetPrintPrefs; any other PrintPrefs fails this cast with a
        // ClassCastException.
        CallSheetPrintPrefs lPrefs = (CallSheetPrintPrefs) prefs;

        if (lPrefs.workingTimes == false) return null;

        List<UnitBoard> uBoards = lPrefs.getUnitBoardsToPrint(inDoc);

        // make list of entries to add to each column
        List<ListEntry> list = new ArrayList<>();
        {
            ListEntry lEnt = new ListEntry();
            lEnt.title = Messages.get("ArbeitsbeginnTitelAufDispo") + ":";
            lEnt.titleFont = prefs.getUnderlinedFont();
            // Unit labels are written only when more than one board is printed. unit is shown plus
            // one, so unit 0 appears as 1. With a single board, this row's cells stay empty
            // through getOrDefault.
            if (uBoards.size() > 1) for (UnitBoard oneUb : uBoards)
                lEnt.textForUBs.put(oneUb, MessageFormat.format(Messages.get("_UnitX"), oneUb.unit + 1));
            list.add(lEnt);
        }

        // get start and end times of date from boards
        Map<UnitBoard, Long> unitBoardToDayStart = new HashMap<>();
        Map<UnitBoard, Long> unitBoardToDayEnd = new HashMap<>();
        // Day start and end are collected only when the edition state reports not enabled.
        // Otherwise both maps stay empty and every time cell below shows "nn".
        if (EditionState.forDocument(inDoc).isEnabled() == false)
        {
            for (UnitBoard ub : uBoards)
            {
                DayBreak db = BoardUtils.getDayBreak(ub, lPrefs.dayMUTC);
                // A board with no DayBreak for dayMUTC, or whose start time is unset, gets no map
                // entry, so its cells fall back to "nn".
                if (db == null || db.startTimeSet == false) continue;
                unitBoardToDayStart.put(ub, db.cachedStartTime);
                unitBoardToDayEnd.put(ub, db.cachedEndTime);
            }
        }

        // Each configured entry is a minute offset from that board's day start, computed in the
        // document's time zone; for example, a start of 08:00 with time 90 gives 09:30.
        for (TimesEntry lTime : lPrefs.workingTimesList.entries)
        {
            ListEntry lEnt = new ListEntry();
            lEnt.title = lTime.getName();
            for (UnitBoard oneUb : uBoards)
            {
                String timeStr = Messages.get("nn");
                if (unitBoardToDayStart.containsKey(oneUb))
                {
                    Calendar lCal = CalendarUtils.toCalendar(unitBoardToDayStart.get(oneUb), inDoc.content.prefs.timeZone);
                    lCal.add(Calendar.MINUTE, lTime.time);
                    timeStr = CalendarUtils.formatTime(lCal.getTimeInMillis(), inDoc.content.prefs.timeZone);
                }
                lEnt.textForUBs.put(oneUb, timeStr);
            }
            list.add(lEnt);
        }

        /*
         * Drehfertig
         */
        if (lPrefs.workingTimesHorizontally == false)
        {
            ListEntry lEnt = new ListEntry();
            lEnt.title = Messages.get("Drehfertig");
            lEnt.titleFont = prefs.getBoldFont();
            for (UnitBoard oneUb : uBoards)
            {
                String timeStr = Messages.get("nn");
                // Shows the unshifted day start in bold, in both the title and the time cells.
                if (unitBoardToDayStart.containsKey(oneUb)) timeStr = CalendarUtils.formatTime(unitBoardToDayStart.get(oneUb), inDoc.content.prefs.timeZone);
                lEnt.textForUBs.put(oneUb, timeStr);
                lEnt.textFont = prefs.getBoldFont();
            }
            list.add(lEnt);
        }

        // spacer
        if (lPrefs.workingTimesHorizontally == false) list.add(new ListEntry());

        // get comments which are marked to get a time.
        Map<String, Map<UnitBoard, Long>> commentToTimes = new HashMap<>();

        // The same edition condition as above applies; when it fails, no comment rows are added.
        if (EditionState.forDocument(inDoc).isEnabled() == false)
        {
            for (UnitBoard oneUb : uBoards)
            {
                // Only Comment strips that are flagged addToCallSheetTimeTable, found on the board
                // and not marked in cachedEntireDay contribute a time.
                for (FilmObjectStrip oneStrip : BoardUtils.getStrips(oneUb, lPrefs.dayMUTC, false))
                {
                    if (oneStrip instanceof Comment == false) continue;
                    if (((Comment) oneStrip).addToCallSheetTimeTable == false) continue;
                    Comment oneComment = (Comment) oneStrip;
                    int index = oneUb.indexOf(oneComment);
                    if (index == -1) continue;
                    if (oneUb.cachedEntireDay[index]) continue;
                    // Comments are grouped by title, so equal titles on different boards share one
                    // row. A later comment with the same title on the same board overwrites the
                    // earlier time.
                    if (commentToTimes.containsKey(oneComment.title) == false) commentToTimes.put(oneComment.title, new HashMap<>());
                    commentToTimes.get(oneComment.title).put(oneUb, oneUb.getStartIfEntireDay(index, inDoc.content.prefs.timeZone));
                }
            }

            // Row order follows the HashMap's iteration over titles, not the order of the strips
            // on the board.
            for (String oneCommentTitle : commentToTimes.keySet())
            {
                Map<UnitBoard, Long> oneTimes = commentToTimes.get(oneCommentTitle);
                ListEntry lEnt = new ListEntry();
                lEnt.title = oneCommentTitle;
                for (UnitBoard oneUb : uBoards)
                {
                    String timeStr = Messages.get("nn");
                    if (oneTimes.containsKey(oneUb)) timeStr = CalendarUtils.formatTime(oneTimes.get(oneUb), inDoc.content.prefs.timeZone);
                    lEnt.textForUBs.put(oneUb, timeStr);
                }
                list.add(lEnt);
            }
        }

        /*
         * Drehschluss
         */
        if (lPrefs.workingTimesHorizontally == false)
        {
            ListEntry lEnt = new ListEntry();
            lEnt.title = Messages.get("Drehschluss");
            for (UnitBoard oneUb : uBoards)
            {
                String timeStr = Messages.get("nn");
                // Uses the end time cached together with the start time, so a board lacking a
                // start also shows "nn" here.
                if (unitBoardToDayEnd.containsKey(oneUb)) timeStr = CalendarUtils.formatTime(unitBoardToDayEnd.get(oneUb), inDoc.content.prefs.timeZone);
                lEnt.textForUBs.put(oneUb, timeStr);
            }
            list.add(lEnt);
        }

        // create table
        MagicTable mTable;
        if (lPrefs.workingTimesHorizontally)
        {
            // In the horizontal layout each ListEntry becomes a column; list always holds the
            // heading entry, so the size is at least 1. For example, 7 entries give 14 each, which
            // sums to 98 before normalizing.
            float[] cells = new float[list.size()];
            Arrays.fill(cells, 0, cells.length, (int) Math.floor(100d / (double) list.size()));

            /*
             * Normalize the values so they add up to 100%.
             */
            CollectionUtils2.normalize(cells, 100f);

            mTable = new MagicTable(cells, prefs.getNormalFont());

            for (ListEntry lEnt : list)
            {
                // Title cells always use the bold font and a light-gray fill, whatever titleFont
                // holds.
                MagicCell mCell = new MagicCell(lEnt.title, lPrefs.getBoldFont(), MagicParagraph.Alignment.CENTER, TextAlignment.MIDDLE);
                mCell.fillLightGray();
                mCell.vAlign = TextAlignment.MIDDLE;
                mCell.border.bottom = 1;
                mCell.border.right = 1;
                mTable.add(mCell);
            }
            // Cells are added row by row: first the row of titles, then one row per board with its
            // texts in list order.
            for (UnitBoard oneUb : uBoards)
                for (ListEntry lEnt : list)
                {
                    MagicCell mCell = new MagicCell(lEnt.textForUBs.getOrDefault(oneUb, ""), prefs.getNormalFont(), MagicParagraph.Alignment.CENTER, TextAlignment.MIDDLE);
                    mCell.vAlign = TextAlignment.MIDDLE;
                    mCell.border.bottom = 1;
                    mCell.border.right = 1;
                    mTable.add(mCell);
                }

            // header cells get three lines of height, the other cells two.
            for (int row = 0; row < mTable.itsCells.size(); row++)
            {
                MagicCell mCell = mTable.itsCells.get(row);
                mCell.height = Math.round(prefs.getNormalFont().getSize() * (row < mTable.itsWidths.length ? 3f : 2f));
            }

            mTable.setAvoidPageBreakInsideTable(true);
            mTable.setAvoidPageBreakInsideRows(true);
            mTable.setForceOuterBorders(true);
            mTable.setCellPadding(1);
        }

        // the first column takes half of the width, the unit columns share the rest.
        else
        {
            // The first column is fixed at 50 before normalizing. With 3 boards the widths are 50,
            // 16, 16 and 16, which sums to 98. With no boards only the 50 column exists, because
            // the fill range is empty.
            float[] cells = new float[uBoards.size() + 1];
            cells[0] = 50f;
            Arrays.fill(cells, 1, cells.length, (int) Math.floor(50d / (double) uBoards.size()));

            /*
             * Normalize the values so they add up to 100%.
             */
            CollectionUtils2.normalize(cells, 100f);

            mTable = new MagicTable(cells, prefs.getNormalFont());

            for (ListEntry lEnt : list)
            {
                // Each list entry becomes one row: its title cell followed by one cell per board,
                // so the row matches the column count above.
                mTable.add(new MagicCell(lEnt.title, lEnt.titleFont == null ? prefs.getNormalFont() : lEnt.titleFont, MagicParagraph.Alignment.LEFT, TextAlignment.MIDDLE));
                for (UnitBoard oneUb : uBoards)
                {
                    mTable.add(new MagicCell(lEnt.textForUBs.getOrDefault(oneUb, ""), lEnt.textFont == null ? prefs.getNormalFont() : lEnt.textFont, MagicParagraph.Alignment.LEFT, TextAlignment.MIDDLE));
                }
            }

            // every cell gets a fixed height of 1.3 lines.
            for (MagicCell mCell : mTable.itsCells)
            {
                // The row height is 1.3 times the normal font size, rounded; for example, a
                // 10-point font gives 13.
                mCell.height = Math.round(prefs.getNormalFont().getSize() * 1.3f);
            }

            mTable.setFixedHeight(true);
            mTable.setAvoidPageBreakInsideTable(true);
            mTable.setAvoidPageBreakInsideRows(true);
            // Unlike the horizontal layout, which forces outer borders, this layout asks to avoid
            // them and sets no cell borders of its own.
            mTable.setAvoidOuterBorders(true);
            mTable.setCellPadding(1);
        }
        return mTable;
    }

}
