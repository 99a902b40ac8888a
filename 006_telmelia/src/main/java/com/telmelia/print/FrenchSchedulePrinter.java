/*
 * Lays out a board's schedule as a grid of dates: one group of columns per date (one column per
 * unit when units print separately) and, on the first page only, four leading columns that label
 * the rows and list category items with their names, contacts and totals. fillDocument first turns
 * the board's printable strips into Day objects through createDays. It then packs the days into
 * Page groups by the width each day needs, and sizes the repeated scene, mood and script-day rows
 * to the largest day. For each page it builds every column as a list of MagicCell rows, checks
 * that all lists are equally long, and adds the cells row by row to one MagicTable. Each column
 * must append its rows in the same order as the leading columns, because rows are matched only by
 * position. The helpers pick the day/night shading from sunrise and sunset, find first and last
 * shoot dates, and build the text of an item's cell.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.prefs.print.FrenchSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.StripHelpers;
import com.telmelia.actions.InfoFormatter;
import com.telmelia.actions.DayBreakLabels;
import com.telmelia.actions.FilmObjectChecks;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CountableFormatter;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicChunk;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.rest.SunTimes;
import com.selrenix.rest.contacts.ContactFormatter;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.DateTimeUtils;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.gui.colors.ColorPalette;

import java.awt.Color;
import java.awt.Insets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Declares no fields of its own, so all state for one print lives in the locals of fillDocument
 * and in the small inner classes below.
 */
public class FrenchSchedulePrinter extends Printer<FrenchSchedulePrintPrefs>{


    /**
     * Returns the same MagicDocument it was given, with one table added per page and newPage
     * called after each. dst picks the layout mode: a PDF Document supplies its printable width,
     * while excelFile turns off paging and keeps column widths as raw preference values instead of
     * percentages.
     */
    @Override public MagicDocument fillDocument(MagicDocument pdfW, FuzDocument document, FrenchSchedulePrintPrefs pref, PrintDestination dst) throws DocumentException {
        // Dark shade used for the date rows, the category title rows and the per-day item-count
        // cells.
        final Color headerDarkColor = ColorPalette.getShade(500).brighter();

        NormalBoard board = BoardUtils.getNormalBoard(document);
        // Without a normal board there is nothing to lay out, so the document comes back
        // unchanged.
        if (board == null)
            return pdfW;

        // Days arrive in board strip order, one per distinct date; see createDays.
        var days = createDays(pref, board, document.content.prefs.unitPrefs);

        // Available width in points: A4 width by default, replaced by the page width minus both
        // margins when writing a PDF Document.
        int prefWidth = (int) PageSize.A4.getWidth();
        if (dst.pdfFormat && pdfW instanceof Document) {
            prefWidth = (int) (((Document) pdfW).getPageSize().getWidth() - ((Document) pdfW).leftMargin() - ((Document) pdfW).rightMargin());
        }
        // With MAX_VALUE no day ever exceeds the remaining width, and the page-break test below
        // also checks excelFile directly, so a spreadsheet gets a single page.
        if (dst.excelFile) {
            prefWidth = Integer.MAX_VALUE; //excel has no page breaks
        }

        // Preference widths of the four leading columns, which only the first page carries; their
        // sum is taken off the first page's available width, and they become the first four
        // entries of that page's width list.
        List<Integer> prefWidthColumns = new ArrayList<>();
        prefWidthColumns.add(pref.sumColumnWidth); //sum column
        prefWidthColumns.add(pref.nameColumnWidth);
        prefWidthColumns.add(pref.c1ColumnWidth);
        prefWidthColumns.add(pref.prefixColumnWidth);

        int pageNr = 1;
        List<Page> pages = new ArrayList<>();
        // The first page starts with the leading columns' width already used. Example: 523 points
        // wide with leading widths summing to 200 leaves 323; at 30 points per day 10 days fit,
        // and the 11th starts a new page.
        int widthLeft = prefWidth - prefWidthColumns.stream().reduce(0, Integer::sum);
        Page currentPage = new Page();
        currentPage.firstDayOnThisPage = 0;
        // Greedy packing: each day joins the current page while it fits; otherwise it opens a new
        // page whose full width is free, because later pages have no leading columns.
        for (int dayNr = 0; dayNr < days.size(); dayNr++) {
            Day day = days.get(dayNr);

            int width = 0;
            // Width of the day: the day-off width when it has no scenes, the normal width times
            // the number of printed units when units print separately, otherwise one normal
            // column.
            if (day.scenes.isEmpty()) {
                width = pref.dayOffColumnWidth;
            } else if (pref.printUnitsSeparately) {
                width = pref.normalColumnWidth * day.unitsPrinted.size();
            } else {
                width = pref.normalColumnWidth;
            }

            // A fixed date adds a narrow extra column, counted as 1 here so the packing roughly
            // matches the column list built later.
            if (day.vdb.getFirstUnitDayBreak().hasFixedDate) {
                width += 1;
            }

            // On a break the current page is closed, so each page covers a contiguous index range
            // of days; widthLeft is reset without a second check, so a day wider than a whole page
            // still lands on the new page.
            if (!dst.excelFile && width > widthLeft) {
                pages.add(currentPage);
                currentPage = new Page();
                currentPage.firstDayOnThisPage = dayNr;
                widthLeft = prefWidth;
            }

            currentPage.lastDayOnThisPage = dayNr;
            currentPage.days.add(day);
            widthLeft = widthLeft - width;
        }

        // The last, partly filled page is added after the loop, so pages always holds at least one
        // entry, even with no days.
        pages.add(currentPage);

        // Day column widths stay as raw preference values for spreadsheets and become percentages
        // of the page width otherwise. Example: 30 of 600 points becomes 5.
        float mutliColumnWidth = pref.normalColumnWidth;
        float holidayWidth = pref.dayOffColumnWidth;
        if (!dst.excelFile) {
            mutliColumnWidth = pref.normalColumnWidth / (float) prefWidth * 100f;
            holidayWidth = pref.dayOffColumnWidth / (float) prefWidth * 100f;
        }

        Set<Scene> scenesOfBoard = days.stream().map(day -> day.scenes).flatMap(List::stream).collect(Collectors.toSet());

        // Printed items per category column (film objects and folders) in print order, plus first
        // and last shoot dates per film object, used later for the schedule markers.
        ArrayListMultimap<CategoryColumn, CategoryItem> itemsPerCategory = ArrayListMultimap.create();
        Map<FilmObject, FirstAndLastShootDate> filmObjectShootDays = new HashMap<>();

        // The order of getCategoryColumns decides the order of the category blocks, both in the
        // leading columns and in every day column.
        for (CategoryColumn col : ColumnOperations.getCategoryColumns((DocumentData) document)) {
            if (pref.printedColumns.contains(col)) {
                // In selection print mode the selected items are passed on; otherwise null is
                // passed.
                List categoriesToPrint = PrintListCreator.createList(col.cat, true, pref.isSelectionPrintMode() ? pref.getSelectionPrintItems() : null, pref, board);
                itemsPerCategory.putAll(col, categoriesToPrint);

                for (Object o : categoriesToPrint) {
                    if (o instanceof FilmObject) {
                        // createFor returns null for an object without shoot dates; the map keeps
                        // that null, and getFilmObjectCellString checks for it.
                        filmObjectShootDays.put((FilmObject) o, createFor(board, document, (FilmObject) o));
                    }
                }
            }
        }

        // Number of scene rows to reserve: the largest scene count of any single printed column,
        // counted per unit when units print separately. It stays 0 when no day has scenes.
        int maxSceneCountIncludingHolidays = 0;
        for (Day day : days) {
            if (pref.printUnitsSeparately) {
                for (Integer nr : day.scenesPerUnit.keySet()) {
                    maxSceneCountIncludingHolidays = Integer.max(maxSceneCountIncludingHolidays, day.scenesPerUnit.get(nr).size());
                }
            } else {
                maxSceneCountIncludingHolidays = Integer.max(maxSceneCountIncludingHolidays, day.scenes.size());
            }
        }

        // Mood rows are sized the same way from distinct values, ignoring "-", and never fall
        // below one row. Day.getMoodsList applies the same filter, so the reserved rows always
        // suffice.
        int maxMoodCountPerDay = 1;
        for (Day day : days) {
            if (pref.printUnitsSeparately) {
                for (Integer nr : day.scenesPerUnit.keySet()) {
                    maxMoodCountPerDay = Integer.max(maxMoodCountPerDay, (int) day.scenesPerUnit.get(nr).stream().map(s -> s.getMoodValue(document)).filter(s -> !s.equals("-")).distinct().count());
                }
            } else {
                maxMoodCountPerDay = Integer.max(maxMoodCountPerDay, (int) day.scenes.stream().map(s -> s.getMoodValue(document)).filter(s -> !s.equals("-")).distinct().count());
            }
        }

        // Same sizing for script days, counting distinct non-blank values as Day.getScriptDaysList
        // does, again with a minimum of one row.
        int maxScriptDayCountPerDay = 1;
        for (Day day : days) {
            if (pref.printUnitsSeparately) {
                for (Integer nr : day.scenesPerUnit.keySet()) {
                    maxScriptDayCountPerDay = Integer.max(maxScriptDayCountPerDay, (int) day.scenesPerUnit.get(nr).stream().map(s -> s.getScriptDay()).filter(s -> !s.trim().isEmpty()).distinct().count());
                }
            } else {
                maxScriptDayCountPerDay = Integer.max(maxScriptDayCountPerDay, (int) day.scenes.stream().map(s -> s.getScriptDay()).filter(s -> !s.trim().isEmpty()).distinct().count());
            }
        }

        List<Integer> indentCells = new ArrayList();

        // Each page becomes one table. The month and week merge state is reset per page, so merged
        // header cells never cross a page break.
        for (Page page : pages) {
            MagicCell cellWithMonth = null;
            int lastMonth = -1;
            MagicCell cellWithWeek = null;
            int lastWeek = -1;

            int columnCount = 0;
            List<Float> columnWidths = new ArrayList<>();

            // Only the first page carries the leading columns, both in the width list here and in
            // magicColumns below.
            if (page == pages.get(0)) {
                columnCount += prefWidthColumns.size();
                if (dst.excelFile) {
                    if (page == pages.get(0)) {
                        for (int i = 0; i < prefWidthColumns.size(); i++) {
                            columnWidths.add((float) (int) prefWidthColumns.get(i));
                        }
                    }
                } else {
                    if (page == pages.get(0)) {
                        for (int i = 0; i < prefWidthColumns.size(); i++) {
                            columnWidths.add((float) (int) prefWidthColumns.get(i) / prefWidth * 100f);
                        }
                    }
                }
            }

            // Widths per day, in the order the columns are inserted later: the fixed-date column
            // first, then one column per printed unit or a single column.
            for (Day day : page.days) {
                if (day.vdb.getFirstUnitDayBreak().hasFixedDate) {
                    columnCount += 1;
                    columnWidths.add(1f);
                }

                // Separate unit columns are made only for days with scenes; a day without scenes
                // always gets one column of day-off width.
                if (pref.printUnitsSeparately && !day.scenes.isEmpty()) {
                    columnCount += day.unitsPrinted.size();
                    for (int i = 0; i < day.unitsPrinted.size(); i++) {
                        columnWidths.add(mutliColumnWidth);
                    }
                } else {
                    columnCount += 1;
                    
                    if (day.scenes.isEmpty()) {
                        columnWidths.add(holidayWidth);
                    } else {
                        columnWidths.add(mutliColumnWidth);
                    }
                }
            }

            //set the last column length, if sum of columns is < 100
            float[] widths = new float[columnWidths.size()];
            for (int i = 0; i < columnWidths.size(); i++) {
                widths[i] = columnWidths.get(i);
            }

            // Only percentage layouts get a filler column. If the widths sum to less than 100, one
            // more column takes the rest; for example, a sum of 92 adds a column of 8.
            // additionalCellsForLastColumn later adds the matching column of blank cells.
            float sumWidth = 0;
            int additionalCellsForLastColumn = 0;
            if (!dst.excelFile) {
                for (float w : widths) {
                    sumWidth += w;
                }
                if (sumWidth < 100) {
                    columnCount++;
                    // copyOfRange past the end pads the array with 0, and that slot is then
                    // overwritten with the remainder.
                    widths = Arrays.copyOfRange(widths, 0, widths.length + 1);
                    widths[widths.length-1] = 100 - sumWidth;
                    additionalCellsForLastColumn = 1;
                }
            }

            // The table gets the final widths now, but its cells are only added at the end, once
            // every column list is complete.
            MagicTable printTable = new MagicTable(widths, pref.getSmallFont());
            printTable.setNameForODS(pref.getName() + " - " + board.getName());
            printTable.setAvoidPageBreakInsideRows(true);

            if (!dst.excelFile) {
                printTable.setWidth(100);
            }

            ColumnPrefs cPrefs = document.content.prefs.columnPrefs;

            // magicColumns holds the table column by column, each inner list running from the top
            // row to the bottom; columnCount only sets the initial capacity.
            List<List<MagicCell>> magicColumns = new ArrayList<>(columnCount);

            // Leading columns are built one row at a time. Each block adds exactly one cell to
            // each of the four lists, keeping them equally long and level with the rows each day
            // column appends. The first cell often gets colSpan 2 so it reaches over the next two
            // columns, and only the fourth list holds the label.
            if (page == pages.get(0)) {
                ArrayList<MagicCell> colWcell = new ArrayList<>();
                ArrayList<MagicCell> colDcell = new ArrayList<>();
                ArrayList<MagicCell> colTcell = new ArrayList<>();
                ArrayList<MagicCell> colMCell = new ArrayList<>();

                // Header rows mirror the calendar rows of each day column, in order: week
                // (optional), month, weekday, date and shoot-day number.
                if (pref.showCalendarWeek) {
                    colWcell.add(new MagicCell().setColspan(2));
                    colDcell.add(new MagicCell());
                    colTcell.add(new MagicCell());
                    colMCell.add(new MagicCell(new MagicParagraph(Translator.translate("Woche"), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE));
                }

                colWcell.add(new MagicCell().setColspan(2));
                colDcell.add(new MagicCell());
                colTcell.add(new MagicCell());
                colMCell.add(new MagicCell(new MagicParagraph(Translator.translate("Monat"), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE));

                colWcell.add(new MagicCell().setColspan(2));
                colDcell.add(new MagicCell());
                colTcell.add(new MagicCell());
                colMCell.add(new MagicCell().setVAlign(TextAlignment.MIDDLE).setHAlign(TextAlignment.CENTER));

                // The date row is dark across all four columns, like the date cells in the day
                // columns.
                colWcell.add(new MagicCell().setColspan(2).setBackground(headerDarkColor));
                colDcell.add(new MagicCell().setBackground(headerDarkColor));
                colTcell.add(new MagicCell().setBackground(headerDarkColor));
                colMCell.add(new MagicCell(new MagicParagraph(Translator.translate("Datum"), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setBackground(headerDarkColor).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE));

                colWcell.add(new MagicCell().setColspan(2));
                colDcell.add(new MagicCell());
                colTcell.add(new MagicCell());
                colMCell.add(new MagicCell(new MagicParagraph(Translator.translate("DT"), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE));

                // The unit-label row exists only when units print separately and the selection is
                // not exactly one unit. An empty selection, which means all units, also shows it;
                // the day loop uses the same condition.
                if (pref.printUnitsSeparately && pref.optUnitBoardNrs.size() != 1) {
                    colWcell.add(new MagicCell().setColspan(2));
                    colDcell.add(new MagicCell());
                    colTcell.add(new MagicCell());
                    colMCell.add(new MagicCell().setVAlign(TextAlignment.MIDDLE).setHAlign(TextAlignment.CENTER));
                }

                // Blank placeholder rows for the scheduled times and, below, the day/night swatch;
                // the day columns fill these rows.
                if (pref.scheduledTimes) {
                    colWcell.add(new MagicCell().setColspan(2));
                    colDcell.add(new MagicCell());
                    colTcell.add(new MagicCell());
                    colMCell.add(new MagicCell().setVAlign(TextAlignment.MIDDLE).setHAlign(TextAlignment.CENTER));
                }

                if (pref.showDayNightSymbol) {
                    colWcell.add(new MagicCell().setColspan(2));
                    colDcell.add(new MagicCell());
                    colTcell.add(new MagicCell());
                    colMCell.add(new MagicCell().setVAlign(TextAlignment.MIDDLE).setHAlign(TextAlignment.CENTER));
                }

                // One label row plus one blank for each further scene row. When
                // maxSceneCountIncludingHolidays is 0 the label row still exists, and the day loop
                // adds one blank cell to match it.
                if (pref.printedColumns.contains(cPrefs.idColumn)) {
                    colWcell.add(new MagicCell().setColspan(2));
                    colDcell.add(new MagicCell());
                    colTcell.add(new MagicCell());
                    colMCell.add(new MagicCell(new MagicParagraph(Translator.translate("Bilder"), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE));

                    for (int i = 1; i < maxSceneCountIncludingHolidays; i++) {
                        colWcell.add(new MagicCell().setColspan(2));
                        colDcell.add(new MagicCell());
                        colTcell.add(new MagicCell());
                        colMCell.add(new MagicCell());
                    }
                }

                // Two rows: a tall title cell in column 0 spanning three columns, next to the set
                // label rotated by 270 at setRowHeight, then one blank row. The block also appears
                // for a title-paragraph cover alone, in which case the set label stays empty.
                if (pref.printedColumns.contains(cPrefs.setCol) || pref.coverType == PrintPrefs.CoverType.TITLE_PARAGRAPH) {
                    MagicCell titleCell = new MagicCell().setColspan(2).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.TOP);

                    if (pref.coverType == PrintPrefs.CoverType.TITLE_PARAGRAPH) {
                        // The cover is rendered into a temporary table only to collect its
                        // paragraphs for the title cell; that table itself is never added.
                        MagicTable table = pref.cover.createMagicTable(pdfW, document, pref, null, null, null, true);
                        table.itsCells.stream().map(MagicCell::getParagraphs).flatMap(Collection::stream).forEach(t -> {
                            titleCell.addParagraph(t);
                        });
                    }

                    colWcell.add(titleCell);
                    colDcell.add(new MagicCell());
                    colTcell.add(new MagicCell());

                    String setText = "";
                    if (pref.printedColumns.contains(cPrefs.setCol)) {
                        setText = cPrefs.setCol.getName();
                    }
                    MagicCell setnameCell = new MagicCell(new MagicParagraph(setText, pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE);
                    // The height pass at the end keeps setRowHeight and resets most other heights
                    // to the normal row height.
                    setnameCell.height = pref.setRowHeight;
                    setnameCell.setRotation(270);
                    colMCell.add(setnameCell);

                    colWcell.add(new MagicCell().setColspan(2));
                    colDcell.add(new MagicCell());
                    colTcell.add(new MagicCell());
                    colMCell.add(new MagicCell());
                }

                // Despite the name, this value and lastColumnWithEnteredContent are row indexes
                // into the leading columns: the last row before the moods, and the last row before
                // the category blocks.
                int maxColumnWithoutMoodCountAndScriptDayCount = colWcell.size() - 1;

                int moodAndScriptDayCountAppendix = -1;
                // One labelled row plus blanks up to maxMoodCountPerDay; the script-day block
                // below follows the same pattern.
                if (pref.printedColumns.contains(cPrefs.moodColumn)) {
                    colWcell.add(new MagicCell().setColspan(2));
                    colDcell.add(new MagicCell());
                    colTcell.add(new MagicCell());
                    colMCell.add(new MagicCell(new MagicParagraph(cPrefs.moodColumn.getName(), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE));

                    for (int i = 1; i < maxMoodCountPerDay; i++) {
                        colWcell.add(new MagicCell().setColspan(2));
                        colDcell.add(new MagicCell());
                        colTcell.add(new MagicCell());
                        colMCell.add(new MagicCell());
                    }
                }

                if (pref.printedColumns.contains(cPrefs.scriptDayColumn)) {
                    colWcell.add(new MagicCell().setColspan(2));
                    colDcell.add(new MagicCell());
                    colTcell.add(new MagicCell());
                    colMCell.add(new MagicCell(new MagicParagraph(cPrefs.scriptDayColumn.getName(), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE));

                    for (int i = 1; i < maxScriptDayCountPerDay; i++) {
                        colWcell.add(new MagicCell().setColspan(2));
                        colDcell.add(new MagicCell());
                        colTcell.add(new MagicCell());
                        colMCell.add(new MagicCell());
                    }
                }

                // One row per printed countable column, in getAllColumns order; the day loop
                // iterates in the same order so the rows line up.
                for (CountableColumn countableColumn : Iterables.filter(ColumnOperations.getAllColumns((DocumentData) document), CountableColumn.class)) {
                    if (pref.printedColumns.contains(countableColumn)) {
                        colWcell.add(new MagicCell().setColspan(2));
                        colDcell.add(new MagicCell());
                        colTcell.add(new MagicCell());
                        colMCell.add(new MagicCell(new MagicParagraph(countableColumn.getName(), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE));
                    }
                }

                int lastColumnWithEnteredContent = colWcell.size() - 1;

                // Each printed category except the set column adds, when it has items, a blank
                // spacer row, a dark title row and one row per item.
                for (CategoryColumn col : ColumnOperations.getCategoryColumns((DocumentData) document)) {
                    if (pref.printedColumns.contains(col)) {
                        if (!(col == cPrefs.setCol)) {
                            Collection items = itemsPerCategory.get(col);

                            if (!items.isEmpty()) {
                                colWcell.add(new MagicCell());
                                colDcell.add(new MagicCell());
                                colTcell.add(new MagicCell());
                                colMCell.add(new MagicCell());

                                // Title row: column 1 shows the category name, column 2 the
                                // translated contact caption and column 3 a shoot-day caption,
                                // while column 0 is dark and empty.
                                MagicCell colTitle = new MagicCell(new MagicPhrase(Translator.translate("DrehtageKurz"), pref.getNormalFont())).setBackground(headerDarkColor).setVAlign(TextAlignment.MIDDLE).setHAlign(TextAlignment.LEFT);
                                colWcell.add(new MagicCell(new MagicPhrase("", pref.getNormalFont())).setBackground(headerDarkColor).setVAlign(TextAlignment.MIDDLE).setHAlign(TextAlignment.LEFT));
                                colDcell.add(new MagicCell(new MagicPhrase(col.getName(), pref.getNormalFont())).setBackground(headerDarkColor).setVAlign(TextAlignment.MIDDLE).setHAlign(TextAlignment.LEFT));
                                colTcell.add(new MagicCell(new MagicPhrase(Translator.translate(col.i18nStringContact1), pref.getNormalFont())).setBackground(headerDarkColor).setVAlign(TextAlignment.MIDDLE).setHAlign(TextAlignment.LEFT));
                                colMCell.add(colTitle);

                                // Folders get a row with the uppercased name and no totals; film
                                // objects get prefix, name, contact and a total.
                                for (Object item : items) {
                                    if (item instanceof FilmObject) {
                                        FilmObject object = (FilmObject) item;
                                        MagicCell colSum;
                                        String sum;
                                        // Counted categories total, over all days and printed
                                        // units, the highest occurrence count in any one scene of
                                        // that unit on that day. Example: unit 0 has scenes with 2
                                        // and 3 occurrences and unit 1 has one with 1, so that day
                                        // adds 3 + 1 = 4.
                                        if (col.count) {
                                            int count = 0;
                                            for (Day day : days) {
                                                for (Integer board_nr : day.unitsPrinted) {
                                                    int boardsMaxForSum = 0; //we add only the max count of the days

                                                    for (Scene hs : day.scenesPerUnit.get(board_nr)) {
                                                        int countPerScene = FilmObjectChecks.countOccurrences(hs, object);
                                                        boardsMaxForSum = Integer.max(countPerScene, boardsMaxForSum);
                                                    }

                                                    count += boardsMaxForSum;
                                                }
                                            }
                                            sum = count+"";
                                        } else {
                                            // Otherwise the total is the number of shoot dates
                                            // getShootDays returns for this single object.
                                            sum = "" + InfoFormatter.getShootDays(Lists.newArrayList(object), board, document.content.prefs.timeZone, true, true).size();
                                        }

                                        colSum = new MagicCell(new MagicParagraph(sum, pref.getNormalFont(), MagicParagraph.Alignment.CENTER)).setVAlign(TextAlignment.MIDDLE).setHAlign(TextAlignment.CENTER);

                                        // For spreadsheets the total becomes a formula over this
                                        // row, from column E (the first column after the four
                                        // leading ones) to ZZ.
                                        if (dst.excelFile) {
                                            // The row is not added yet, so the list size is its
                                            // zero-based index and +1 gives the one-based
                                            // spreadsheet row; for example, a size of 41 refers to
                                            // row 42.
                                            int excelRowNr = colWcell.size() + 1;
                                            String from = "E" + excelRowNr;
                                            String to = "ZZ" + excelRowNr;
                                            if (col.count) {
                                                colSum.setExcelFormula("Sum(" + from + ":" + to + ")");
                                            } else {
                                                if (!pref.printUnitsSeparately) {//else we do not know how many columns we will have
                                                    // Countif counts day cells equal to the prefix,
                                                    // which is what non-DOOD item cells hold on scene
                                                    // days. Quotes in the prefix are doubled so they
                                                    // stay inside the formula's string literal.
                                                    colSum.setExcelFormula("Countif(" + from + ":" + to + ", \"" + String.valueOf(object.prefix).replace("\"", "\"\"") + "\")");
                                                }
                                            }
                                        }

                                        MagicCell colName = new MagicCell(new MagicPhrase(object.name, pref.getNormalFont())).setVAlign(TextAlignment.MIDDLE);

                                        MagicCell colContact;
                                        // The contact c1 is optional; without it the contact cell
                                        // is blank.
                                        if (object.c1 != null) {
                                            colContact = new MagicCell(new MagicPhrase(ContactFormatter.getDisplayString(object.c1), pref.getNormalFont())).setVAlign(TextAlignment.MIDDLE);
                                        } else {
                                            colContact = new MagicCell().setVAlign(TextAlignment.MIDDLE);
                                        }

                                        colWcell.add(new MagicCell(new MagicParagraph(object.prefix, pref.getNormalFont(), MagicParagraph.Alignment.RIGHT)).setVAlign(TextAlignment.MIDDLE));
                                        colDcell.add(colName);
                                        colTcell.add(colContact);
                                        colMCell.add(colSum);
                                    } else {
                                        Folder f = (Folder) item;

                                        colWcell.add(new MagicCell());
                                        colDcell.add(new MagicCell(new MagicPhrase(f.name.toUpperCase(), pref.getNormalFont())).setVAlign(TextAlignment.MIDDLE));
                                        colTcell.add(new MagicCell());
                                        colMCell.add(new MagicCell());
                                    }
                                }
                            }
                        }
                    }
                }

                // A spacer row plus a repeated dark date row, matched by the two repeated cells
                // that each day column appends last.
                if (pref.repeatDateRows) {
                    colWcell.add(new MagicCell().setColspan(2));
                    colDcell.add(new MagicCell());
                    colTcell.add(new MagicCell());
                    colMCell.add(new MagicCell().setVAlign(TextAlignment.MIDDLE).setHAlign(TextAlignment.CENTER));

                    colWcell.add(new MagicCell().setColspan(2).setBackground(headerDarkColor));
                    colDcell.add(new MagicCell().setBackground(headerDarkColor));
                    colTcell.add(new MagicCell().setBackground(headerDarkColor));
                    colMCell.add(new MagicCell(new MagicParagraph(Translator.translate("Datum"), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setBackground(headerDarkColor).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE));
                }

                // The leading columns become table columns 0 to 3 in this order.
                magicColumns.add(colWcell);
                magicColumns.add(colDcell);
                magicColumns.add(colTcell);
                magicColumns.add(colMCell);

                // Moves from the last row of the set block to the first row after it.
                maxColumnWithoutMoodCountAndScriptDayCount++;

                // The legend needs six rows after the set block (offsets 0 to 5) among the mood,
                // script-day and countable rows, and is drawn only when that many exist. Example:
                // a first row of 20 and a last row of 25 give 5, which is enough.
                if (lastColumnWithEnteredContent - maxColumnWithoutMoodCountAndScriptDayCount >= 5) {

                    if (pref.showDayNightSymbol) {
                        // Each legend row drops column 0's span so it becomes a swatch, and the
                        // text in column 1 spans into column 2; the swatch colors are the ones the
                        // day/night cells use.
                        magicColumns.get(0).get(maxColumnWithoutMoodCountAndScriptDayCount + 0).colSpan = 0;
                        magicColumns.get(0).get(maxColumnWithoutMoodCountAndScriptDayCount + 0).setBackground(DayOrNight.DAY.color);
                        magicColumns.get(1).get(maxColumnWithoutMoodCountAndScriptDayCount + 0).addParagraph(new MagicParagraph("= " + Translator.translate("NurTagDreh"), pref.getSmallFont(), MagicParagraph.Alignment.LEFT)).setColspan(1);

                        magicColumns.get(0).get(maxColumnWithoutMoodCountAndScriptDayCount + 1).colSpan = 0;
                        magicColumns.get(0).get(maxColumnWithoutMoodCountAndScriptDayCount + 1).setBackground(DayOrNight.DAY_AND_NIGHT.color);
                        magicColumns.get(1).get(maxColumnWithoutMoodCountAndScriptDayCount + 1).addParagraph(new MagicParagraph("= " + Translator.translate("TagUndNachtDreh"), pref.getSmallFont(), MagicParagraph.Alignment.LEFT)).setColspan(1);

                        magicColumns.get(0).get(maxColumnWithoutMoodCountAndScriptDayCount + 2).colSpan = 0;
                        magicColumns.get(0).get(maxColumnWithoutMoodCountAndScriptDayCount + 2).setBackground(DayOrNight.NIGHT.color);
                        magicColumns.get(1).get(maxColumnWithoutMoodCountAndScriptDayCount + 2).addParagraph(new MagicParagraph("= " + Translator.translate("NurNachtDreh"), pref.getSmallFont(), MagicParagraph.Alignment.LEFT)).setColspan(1);
                    }

                    if (pref.printBlockingTimes) {

                        // Offset 3 stays free as a gap. The swatches use the same diagonal borders
                        // as blocked item cells: one for partly blocked, both for fully blocked.
                        magicColumns.get(0).get(maxColumnWithoutMoodCountAndScriptDayCount + 4).colSpan = 0;
                        magicColumns.get(0).get(maxColumnWithoutMoodCountAndScriptDayCount + 4).setDiagonalBorderUp(1);
                        magicColumns.get(1).get(maxColumnWithoutMoodCountAndScriptDayCount + 4).addParagraph(new MagicParagraph("= " + Translator.translate("TeilweiseGesperrt"), pref.getSmallFont(), MagicParagraph.Alignment.LEFT)).setColspan(1);

                        magicColumns.get(0).get(maxColumnWithoutMoodCountAndScriptDayCount + 5).colSpan = 0;
                        magicColumns.get(0).get(maxColumnWithoutMoodCountAndScriptDayCount + 5).setDiagonalBorderUp(1);
                        magicColumns.get(0).get(maxColumnWithoutMoodCountAndScriptDayCount + 5).setDiagonalBorderDown(1);
                        magicColumns.get(1).get(maxColumnWithoutMoodCountAndScriptDayCount + 5).addParagraph(new MagicParagraph("= " + Translator.translate("GanztaegigGesperrt"), pref.getSmallFont(), MagicParagraph.Alignment.LEFT)).setColspan(1);
                    }
                }
            }

            UnitPrefs unitPrefs = document.content.prefs.unitPrefs;
            TimeZone zone = document.content.prefs.timeZone;

            // The guard is needed because a page's day range defaults to 0..0 even when there are
            // no days at all.
            if (!days.isEmpty()) {
                // calForDate reads the date in the project zone for the sun-time conversion.
                // calForDateForWeek uses UTC because stored dates are midnight UTC, so the month,
                // week, weekday and day of month it yields are those of the stored date.
                Calendar calForDate = GregorianCalendar.getInstance();
                calForDate.setTimeZone(zone);

                Calendar calForDateForWeek = GregorianCalendar.getInstance();
                calForDateForWeek.setTimeZone(DateTimeUtils.UTC);

                for (int day_nr = page.firstDayOnThisPage; day_nr <= page.lastDayOnThisPage; day_nr++) {
                    Day day = days.get(day_nr);

                    long dateMiliseconds = day.vdb.getCachedDateMidnightUTC();
                    calForDate.setTimeInMillis(dateMiliseconds);
                    calForDateForWeek.setTimeInMillis(dateMiliseconds);

                    // Sunrise and sunset clock times for the project location become absolute
                    // times on the date taken from calForDate; Calendar months are zero-based,
                    // hence the +1. The same sunrise time one day later stands in for the next
                    // sunrise.
                    LocalTime sunriseTime = SunTimes.getSunrise(dateMiliseconds, document.content.prefs.projectPrefs.latitude, document.content.prefs.projectPrefs.longitude, zone);
                    LocalTime sunsetTime = SunTimes.getSunset(dateMiliseconds, document.content.prefs.projectPrefs.latitude, document.content.prefs.projectPrefs.longitude, zone);

                    long sunriseInMiliseconds = DateTimeUtils.toMillis(calForDate.get(Calendar.YEAR), calForDate.get(Calendar.MONTH) + 1, calForDate.get(Calendar.DAY_OF_MONTH), sunriseTime.getHour(), sunriseTime.getMinute(), 0, zone);
                    long sunriseNextDayInMiliseconds = DateTimeUtils.addDays(sunriseInMiliseconds, 1, zone);
                    long sunsetInMiliseconds = DateTimeUtils.toMillis(calForDate.get(Calendar.YEAR), calForDate.get(Calendar.MONTH) + 1, calForDate.get(Calendar.DAY_OF_MONTH), sunsetTime.getHour(), sunsetTime.getMinute(), 0, zone);

                    // Per-unit column lists for separate printing. column points at the first
                    // unit's list, which carries the calendar cells, or at a single list for the
                    // whole day.
                    Map<Integer, List<MagicCell>> columnsPerBoard = new HashMap<>();
                    List<MagicCell> column = null;

                    int columnsOfDay = 0;
                    if (pref.printUnitsSeparately && !day.scenes.isEmpty()) {
                        for (Integer boardNr : day.unitsPrinted) {
                            columnsPerBoard.put(boardNr, new ArrayList<>());
                            if (column == null) {
                                column = columnsPerBoard.get(boardNr);
                            }

                            columnsOfDay += 1;
                        }
                    } 

                    if (columnsOfDay == 0) { // a single column for the whole day
                        column = new ArrayList<>();
                        columnsOfDay += 1;
                    }

                    MagicCell objToPrint = null;
                    //weeks
                    if (pref.showCalendarWeek) {
                        // Week header merge: the first day of a week keeps its cell and widens it
                        // by each later day's columns, plus that day's fixed-date column, while
                        // later days get colSpan 0. Example: a Monday with 2 unit columns sets
                        // colSpan 1, and a Tuesday with 1 column raises it to 2.
                        MagicCell cellForWeek = new MagicCell();
                        // WEEK_OF_YEAR follows the week rules of the default locale.
                        int currWeek = calForDateForWeek.get(Calendar.WEEK_OF_YEAR);
                        boolean equalWeek = lastWeek == currWeek;

                        if (equalWeek) {
                            cellForWeek.colSpan = 0; //merged away
                            cellWithWeek.colSpan += columnsOfDay;

                            if (day.vdb.getFirstUnitDayBreak().hasFixedDate) {
                                cellWithWeek.colSpan += 1;
                            }

                        } else {
                            lastWeek = currWeek;
                            cellWithWeek = cellForWeek;
                            cellForWeek.colSpan = columnsOfDay - 1;
                        }
                        objToPrint = cellForWeek.addParagraph(new MagicParagraph("" + currWeek, pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE);
                        column.add(objToPrint);
                    }

                    //month
                    MagicCell cellForDate = new MagicCell();
                    // The month header merges like the week, using the month from the UTC
                    // calendar; the name is shown in the default locale.
                    int currMonth = calForDateForWeek.get(Calendar.MONTH);
                    boolean equalMonth = lastMonth == currMonth;

                    if (equalMonth) {
                        cellForDate.colSpan = 0; //merged away
                        cellWithMonth.colSpan += columnsOfDay;

                        if (day.vdb.getFirstUnitDayBreak().hasFixedDate) {
                            cellWithMonth.colSpan += 1;
                        }

                    } else {
                        lastMonth = currMonth;
                        cellWithMonth = cellForDate;
                        cellForDate.colSpan = columnsOfDay - 1;
                    }
                    objToPrint = cellForDate.addParagraph(new MagicParagraph("" + calForDateForWeek.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), pref.getItalicFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE);
                    column.add(objToPrint);

                    //week day
                    objToPrint = new MagicCell().setColspan(columnsOfDay - 1).addParagraph(new MagicParagraph(calForDateForWeek.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 0)).setVAlign(TextAlignment.MIDDLE);
                    // The weekday and date cells span all of the day's columns.
                    column.add(objToPrint);

                    // A second weekday cell and, below, a second date cell are built but kept
                    // back; they are appended last as the repeated date rows.
                    objToPrint = new MagicCell().setColspan(columnsOfDay - 1).addParagraph(new MagicParagraph(calForDateForWeek.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 0)).setVAlign(TextAlignment.MIDDLE);
                    MagicCell cellForRepeatingDate = objToPrint;
                    column.add(new MagicCell().setColspan(columnsOfDay - 1).addParagraph(new MagicParagraph("" + calForDateForWeek.get(Calendar.DAY_OF_MONTH), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 0)).setVAlign(TextAlignment.MIDDLE).setBackground(headerDarkColor));
                    objToPrint = new MagicCell().setColspan(columnsOfDay - 1).addParagraph(new MagicParagraph("" + calForDateForWeek.get(Calendar.DAY_OF_MONTH), pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 0)).setVAlign(TextAlignment.MIDDLE).setBackground(headerDarkColor);
                    MagicCell cellForRepeatingDateDouble = objToPrint;

                    //shootdays
                    objToPrint = new MagicCell().setColspan(columnsOfDay - 1).addParagraph(new MagicParagraph(day.vdb.cachedIsShootingDay ? "" + day.vdb.cachedShootingDayNr : "", pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 0)).setVAlign(TextAlignment.MIDDLE);
                    column.add(objToPrint);

                    //fill the date rows of the other unit columns
                    if (pref.printUnitsSeparately && !day.scenes.isEmpty()) {
                        for (Integer board_nr : day.unitsPrinted) {
                            List<MagicCell> plist = columnsPerBoard.get(board_nr);
                            if (plist == column) {
                                continue; //the first column already has these cells
                            }

                            if (pref.showCalendarWeek) {
                                plist.add(new MagicCell());
                            }

                            plist.add(new MagicCell());
                            plist.add(new MagicCell());
                            plist.add(new MagicCell());
                            plist.add(new MagicCell());
                        }
                    }

                    // board name
                    if (pref.printUnitsSeparately && pref.optUnitBoardNrs.size() != 1) { // no unit label if there is only 1 unit selected
                        // Days without scenes have only one column, which gets a blank label cell
                        // to keep the row.
                        if (!day.scenes.isEmpty()) {
                            for (Integer board_nr : day.unitsPrinted) {
                                columnsPerBoard.get(board_nr).add(new MagicCell().addParagraph(new MagicParagraph(Translator.translate("_UX", board_nr + 1), pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE));
                            }
                        }
                        else {
                            objToPrint = new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE);
                            column.add(objToPrint);
                        }
                    }

                    // Start time per unit, with the end time on a second line when end times are
                    // wanted. An end no more than one second after the start counts as unset and
                    // prints a space. In that mode the cell height doubles, and the height pass
                    // keeps it.
                    if (pref.scheduledTimes) {
                        if (!day.scenes.isEmpty()) {

                            if (pref.printUnitsSeparately) {
                                for (Integer board_nr : day.unitsPrinted) {
                                    DayBreak db = day.vdb.connectedDayBreaks[board_nr];
                                    String time = "";
                                    if (db.startTimeSet) {
                                        time = DayBreakLabels.formatTime(db.cachedStartTime, document.content.prefs.timeZone);

                                        if (pref.scheduledEndTimes) {
                                            time += "\n";
                                            if (db.cachedEndTime > db.cachedStartTime + 1000) { //not 0
                                                time += DayBreakLabels.formatTime(db.cachedEndTime, document.content.prefs.timeZone);
                                            }
                                            else {
                                                time += " ";
                                            }
                                        }
                                    }
                                    columnsPerBoard.get(board_nr).add(new MagicCell().addParagraph(new MagicParagraph(time, pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE).setHeight((pref.normalRowHeight * (pref.scheduledEndTimes ? 2 : 1))));
                                }
                            } else if (day.unitsPrinted.size() == 1 && day.unitsPrinted.get(0) == 0) {
                                DayBreak db = day.vdb.getFirstUnitDayBreak();
                                String time = "";
                                if (db.startTimeSet) {
                                    time = DayBreakLabels.formatTime(db.cachedStartTime, document.content.prefs.timeZone);

                                    if (pref.scheduledEndTimes) {
                                        time += "\n";
                                        if (db.cachedEndTime > db.cachedStartTime + 1000) { //not 0
                                            time += DayBreakLabels.formatTime(db.cachedEndTime, document.content.prefs.timeZone);
                                        }
                                        else {
                                            time += " ";
                                        }
                                    }
                                }
                                objToPrint = new MagicCell().addParagraph(new MagicParagraph(time, pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE).setHeight((pref.normalRowHeight * (pref.scheduledEndTimes ? 2 : 1)));
                                column.add(objToPrint);
                            } else {
                                objToPrint = new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE);
                                column.add(objToPrint);
                            }
                        }
                        else {
                            objToPrint = new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE);
                            column.add(objToPrint);
                        }
                    }

                    // Day/night swatch per column from calcDayNightColor, following the same unit
                    // rules as the times.
                    if (pref.showDayNightSymbol) {
                        if (!day.scenes.isEmpty()) {
                            if (pref.printUnitsSeparately) {
                                for (Integer board_nr : day.unitsPrinted) {
                                    DayOrNight pointColor = calcDayNightColor(sunriseInMiliseconds, sunsetInMiliseconds, sunriseNextDayInMiliseconds, day.vdb.connectedDayBreaks[board_nr]);
                                    columnsPerBoard.get(board_nr).add(new MagicCell().setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE).setBackground(pointColor.color));
                                }
                            } else if (day.unitsPrinted.size() == 1 && day.unitsPrinted.get(0) == 0) {
                                DayOrNight pointColor = calcDayNightColor(sunriseInMiliseconds, sunsetInMiliseconds, sunriseNextDayInMiliseconds, day.vdb.getFirstUnitDayBreak());
                                objToPrint = new MagicCell().setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE).setBackground(pointColor.color);
                                column.add(objToPrint);
                            } else {
                                objToPrint = new MagicCell().setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE);
                                column.add(objToPrint);
                            }
                        }
                        else {
                            objToPrint = new MagicCell().setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE);
                            column.add(objToPrint);
                        }
                    }

                    //scenes
                    if (pref.printedColumns.contains(cPrefs.idColumn)) {
                        // Exactly maxSceneCountIncludingHolidays rows per column, with shorter
                        // lists padded with blanks. Scene labels include the episode when the
                        // episode column is printed.
                        for (int i = 0; i < maxSceneCountIncludingHolidays; i++) {
                            String scenesText = "";
                            if (!day.scenes.isEmpty()) {

                                if (pref.printUnitsSeparately) {
                                    for (Integer board_nr : day.unitsPrinted) {

                                        if (i <  day.scenesPerUnit.get(board_nr).size()) {
                                            if (pref.printedColumns.contains(cPrefs.episodeColumn)) {
                                                scenesText = day.scenesPerUnit.get(board_nr).get(i).getEpisodeAndScene(document, false);
                                            } else {
                                                scenesText = day.scenesPerUnit.get(board_nr).get(i).getSceneNr();
                                            }
                                        }
                                        else {
                                            scenesText = "";
                                        }
                                        columnsPerBoard.get(board_nr).add(new MagicCell().addParagraph(new MagicParagraph(scenesText, pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                                    }
                                } else {
                                    if (i <  day.scenes.size()) {
                                        if (pref.printedColumns.contains(cPrefs.episodeColumn)) {
                                            scenesText = day.scenes.get(i).getEpisodeAndScene(document, false);
                                        } else {
                                            scenesText = day.scenes.get(i).getSceneNr();
                                        }
                                    }
                                    column.add(new MagicCell().addParagraph(new MagicParagraph(scenesText, pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                                }
                            } else {
                                column.add(new MagicCell().addParagraph(new MagicParagraph(scenesText, pref.getBoldFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                            }
                        }
                        if (maxSceneCountIncludingHolidays == 0) {
                            //add at least one cell
                            column.add(new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont())).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                        }
                    }

                    //set
                    if (pref.printedColumns.contains(cPrefs.setCol) || pref.coverType == PrintPrefs.CoverType.TITLE_PARAGRAPH) {
                        // Two rows to match the header's set block: a tall rotated cell with the
                        // distinct set names, then a blank row of normal height. The names stay
                        // empty when the block exists only for the title cover.
                        if (!day.scenes.isEmpty()) {

                            if (pref.printUnitsSeparately) {
                                for (Integer board_nr : day.unitsPrinted) {
                                    String sets = "";
                                    if (pref.printedColumns.contains(cPrefs.setCol)) {
                                        sets = day.getSetsText(false, document, board_nr);
                                    }
                                    columnsPerBoard.get(board_nr).add(new MagicCell().addParagraph(new MagicParagraph(sets, pref.getSmallFont(), MagicParagraph.Alignment.LEFT)).setHAlign(TextAlignment.LEFT).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE).setHeight(pref.setRowHeight).setRotation(270));
                                    columnsPerBoard.get(board_nr).add(new MagicCell().setHAlign(TextAlignment.LEFT).setBorder(new Insets(0, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE).setHeight(pref.normalRowHeight));
                                }
                            } else {
                                String sets = "";
                                if (pref.printedColumns.contains(cPrefs.setCol)) {
                                    sets = day.getSetsText(true, document, -1);
                                }
                                column.add(new MagicCell().addParagraph(new MagicParagraph(sets, pref.getSmallFont(), MagicParagraph.Alignment.LEFT)).setHAlign(TextAlignment.LEFT).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE).setHeight(pref.setRowHeight).setRotation(270));
                                column.add(new MagicCell().setHAlign(TextAlignment.LEFT).setBorder(new Insets(0, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE).setHeight(pref.normalRowHeight));
                            }
                        } else {
                            column.add(new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont(), MagicParagraph.Alignment.LEFT)).setHAlign(TextAlignment.LEFT).setBorder(new Insets(1, 1, 0, 1)).setHeight(pref.setRowHeight).setVAlign(TextAlignment.MIDDLE).setRotation(270));
                            column.add(new MagicCell().setHAlign(TextAlignment.LEFT).setBorder(new Insets(0, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE).setHeight(pref.normalRowHeight));
                        }
                    }

                    //moods
                    if (pref.printedColumns.contains(cPrefs.moodColumn)) {
                        if (!day.scenes.isEmpty()) {

                            if (pref.printUnitsSeparately) {
                                for (Integer board_nr : day.unitsPrinted) {
                                    List<String> moods = day.getMoodsList(false, document, board_nr);
                                    // Padding to maxMoodCountPerDay gives every column the same
                                    // number of mood rows; the script-day block below does the
                                    // same.
                                    for (int i = 0; i < maxMoodCountPerDay; i++) {
                                        columnsPerBoard.get(board_nr).add(new MagicCell().addParagraph(new MagicParagraph(i < moods.size() ? moods.get(i) : "", pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                                    }
                                }
                            } else {
                                List<String> moods = day.getMoodsList(true, document, -1);
                                for (int i = 0; i < maxMoodCountPerDay; i++) {
                                    column.add(new MagicCell().addParagraph(new MagicParagraph(i < moods.size() ? moods.get(i) : "", pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                                }
                            }
                        } else {
                            for (int i = 0; i < maxMoodCountPerDay; i++) {
                                column.add(new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                            }
                        }
                    }

                    //script days
                    if (pref.printedColumns.contains(cPrefs.scriptDayColumn)) {
                        if (!day.scenes.isEmpty()) {

                            if (pref.printUnitsSeparately) {
                                for (Integer board_nr : day.unitsPrinted) {
                                    List<String> days_to_print = day.getScriptDaysList(false, document, board_nr);
                                    for (int i = 0; i < maxScriptDayCountPerDay; i++) {
                                        columnsPerBoard.get(board_nr).add(new MagicCell().addParagraph(new MagicParagraph(i < days_to_print.size() ? days_to_print.get(i) : "", pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                                    }
                                }
                            } else {
                                List<String> days_to_print = day.getScriptDaysList(true, document, -1);
                                for (int i = 0; i < maxScriptDayCountPerDay; i++) {
                                    column.add(new MagicCell().addParagraph(new MagicParagraph(i < days_to_print.size() ? days_to_print.get(i) : "", pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                                }
                            }
                        } else {
                            for (int i = 0; i < maxScriptDayCountPerDay; i++) {
                                column.add(new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                            }
                        }
                    }

                    //countable columns
                    for (CountableColumn countableColumn : Iterables.filter(ColumnOperations.getAllColumns((DocumentData) document), CountableColumn.class)) {
                        if (pref.printedColumns.contains(countableColumn)) {
                            if (!day.scenes.isEmpty()) {

                                if (pref.printUnitsSeparately) {
                                    for (Integer board_nr : day.unitsPrinted) {
                                        String boardSum = day.getCountableValue(false, document, board_nr, countableColumn);

                                        columnsPerBoard.get(board_nr).add(new MagicCell().addParagraph(new MagicParagraph(boardSum, pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                                    }
                                } else {
                                    // With all set to true the board number is ignored, and the
                                    // sum over all units is used.
                                    String daySum = day.getCountableValue(true, document, 0, countableColumn);
                                    column.add(new MagicCell().addParagraph(new MagicParagraph(daySum, pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                                }
                            } else {
                                column.add(new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                            }
                        }
                    }

                    //categories
                    for (CategoryColumn col : ColumnOperations.getCategoryColumns((DocumentData) document)) {
                        if (pref.printedColumns.contains(col)) {
                            if (!(col == cPrefs.setCol)) {
                                Collection items = itemsPerCategory.get(col);

                                if (!items.isEmpty()) {
                                    MagicCell objToPrint2;

                                    // A spacer row first, then the dark count row level with the
                                    // category title row.
                                    if (pref.printUnitsSeparately && !day.scenes.isEmpty()) {
                                        for (Integer board_nr : day.unitsPrinted) {
                                            columnsPerBoard.get(board_nr).add(new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont())).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                                        }
                                    } else {
                                        column.add(new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont())).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE));
                                    }

                                    if (pref.printUnitsSeparately && !day.scenes.isEmpty()) {
                                        for (Integer board_nr : day.unitsPrinted) {
                                            String itemSun = "";

                                            // The item count comes from the day break's cached
                                            // count for this category; 0 prints as blank.
                                            if (pref.categoryPrefs.get(col).printItemCount) {
                                                Integer count = day.vdb.connectedDayBreaks[board_nr].cachedFilmObjectCount.getOrDefault(col, 0);
                                                itemSun = (count > 0) ? "" + count : "";
                                            }

                                            columnsPerBoard.get(board_nr).add(new MagicCell().addParagraph(new MagicParagraph(itemSun, pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE).setBackground(headerDarkColor));
                                        }
                                    } else {

                                        String itemSum = "";

                                        if (pref.categoryPrefs.get(col).printItemCount) {
                                            int count = day.vdb.cachedFilmObjectCount.getOrDefault(col, 0);
                                            itemSum = (count > 0) ? "" + count : "";
                                        }
                                        objToPrint2 = new MagicCell().addParagraph(new MagicParagraph(itemSum, pref.getSmallFont(), MagicParagraph.Alignment.CENTER)).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.MIDDLE).setBackground(headerDarkColor);
                                        column.add(objToPrint2);
                                    }

                                    // One row per item, in the same order as the item rows of the
                                    // leading columns.
                                    for (Object item : items) {
                                        if (item instanceof FilmObject) {
                                            FilmObject appItem = (FilmObject) item;
                                            MagicCell colForType = null;
                                            String textForType = "";

                                            boolean isPartlyBlocked = false;
                                            boolean isFullyBlocked = false;

                                            // Blocking is checked only when enabled, and full
                                            // blocking only for partly blocked items. A partly
                                            // blocked cell gets one diagonal, a fully blocked cell
                                            // both.
                                            if (pref.printBlockingTimes) {
                                                isPartlyBlocked = FilmObjectChecks.isPartlyBlocked(appItem, zone, dateMiliseconds);

                                                if (isPartlyBlocked) {
                                                    isFullyBlocked = FilmObjectChecks.isFullyBlocked(appItem, zone, day.vdb.getCachedDateMidnightUTC());
                                                }
                                            }

                                            if (pref.printUnitsSeparately && !day.scenes.isEmpty()) {
                                                for (Integer board_nr : day.unitsPrinted) {
                                                    MagicCell cellForUnit = new MagicCell();

                                                    // Counted categories show the highest occurrence
                                                    // count in any single scene of this unit on this
                                                    // day.
                                                    if (col.count) {
                                                        int count = days.get(day_nr).scenesPerUnit.get(board_nr).stream().map(s -> FilmObjectChecks.countOccurrences(s, appItem)).reduce(Integer::max).orElse(0);
                                                        textForType = (count > 0) ? "" + count : "";
                                                        if (count > 0) {
                                                            cellForUnit.setExcelContent(count);
                                                        }
                                                    } else {
                                                        // Otherwise the text depends on whether any scene of
                                                        // this unit that day contains the item.
                                                        boolean hasScene = days.get(day_nr).scenesPerUnit.get(board_nr).stream().anyMatch(scene -> scene.filmobjects.contains(appItem));

                                                        textForType = getFilmObjectCellString(appItem, pref, day, filmObjectShootDays, hasScene);
                                                        cellForUnit.setExcelContent(textForType);
                                                    }

                                                    cellForUnit.setVAlign(TextAlignment.MIDDLE).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1));

                                                    // DOOD mode uses the normal font for its markers.
                                                    // Highlight colors apply only to non-empty cells of
                                                    // highlighted items.
                                                    MagicChunk text = new MagicChunk(textForType, pref.americanDOODwithSWF ? pref.getNormalFont() : pref.getSmallFont());
                                                    if (!textForType.isEmpty() && pref.highlightElements && (appItem.highlightFg != null || appItem.highlightBg != null)) {
                                                        text.color = appItem.highlightFg;
                                                        cellForUnit.background = appItem.highlightBg;
                                                    }

                                                    MagicParagraph p = new MagicParagraph();
                                                    p.add(text);
                                                    p.setAlignment(MagicParagraph.Alignment.CENTER);
                                                    cellForUnit.addParagraph(p);

                                                    if (isPartlyBlocked) {
                                                        cellForUnit.setDiagonalBorderUp(1);

                                                        if (isFullyBlocked) {
                                                            cellForUnit.setDiagonalBorderDown(1);
                                                        }
                                                    }

                                                    columnsPerBoard.get(board_nr).add(cellForUnit);
                                                }
                                            } else {
                                                colForType = new MagicCell();

                                                if (col.count) {
                                                    int count = 0;

                                                    // The single-column count sums the per-unit maxima
                                                    // over all units with scenes that day, the same way
                                                    // the leading total counts a day.
                                                    for (Integer index : days.get(day_nr).scenesPerUnit.keySet()) {

                                                        count += days.get(day_nr).scenesPerUnit.get(index).stream().map(s ->
                                                                FilmObjectChecks.countOccurrences(s, appItem)).reduce(Integer::max).orElse(0);
                                                    }
                                                    textForType = (count > 0) ? "" + count : "";
                                                    if (count > 0) {
                                                        colForType.setExcelContent(count);
                                                    }
                                                } else {
                                                    // Here hasScene looks at every scene of the day,
                                                    // across all units.
                                                    boolean hasScene = days.get(day_nr).scenes.stream().anyMatch(scene -> scene.filmobjects.contains(appItem));
                                                    textForType = getFilmObjectCellString(appItem, pref, day, filmObjectShootDays, hasScene);
                                                    colForType.setExcelContent(textForType);
                                                }

                                                colForType.setHAlign(TextAlignment.CENTER).setVAlign(TextAlignment.MIDDLE).setBorder(new Insets(1, 1, 0, 1));

                                                MagicChunk text = new MagicChunk(textForType, pref.americanDOODwithSWF ? pref.getNormalFont() : pref.getSmallFont());
                                                if (!textForType.isEmpty() && pref.highlightElements && (appItem.highlightFg != null || appItem.highlightBg != null)) {
                                                    colForType.background = appItem.highlightBg;
                                                    text.color = appItem.highlightFg;
                                                }

                                                MagicParagraph p = new MagicParagraph();
                                                p.setAlignment(MagicParagraph.Alignment.CENTER);
                                                p.add(text);
                                                colForType.addParagraph(p);

                                                if (isPartlyBlocked) {
                                                    colForType.setDiagonalBorderUp(1);

                                                    if (isFullyBlocked) {
                                                        colForType.setDiagonalBorderDown(1);
                                                    }
                                                }

                                                column.add(colForType);
                                            }
                                        } else {

                                            // Folder rows stay blank in the day columns.
                                            if (pref.printUnitsSeparately && !day.scenes.isEmpty()) {
                                                for (Integer board_nr : day.unitsPrinted) {
                                                    columnsPerBoard.get(board_nr).add(new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont())).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.TOP));
                                                }
                                            } else {
                                                objToPrint2 = new MagicCell().addParagraph(new MagicParagraph("", pref.getSmallFont())).setHAlign(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVAlign(TextAlignment.TOP);
                                                column.add(objToPrint2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //repeat date text
                    if (pref.repeatDateRows) {
                        // The saved second copies of the weekday and date cells close the column;
                        // the other unit columns get two blanks.
                        column.add(cellForRepeatingDate);
                        column.add(cellForRepeatingDateDouble);

                        if (pref.printUnitsSeparately && !day.scenes.isEmpty()) {
                            for (Integer board_nr : day.unitsPrinted) {
                                List<MagicCell> plist = columnsPerBoard.get(board_nr);
                                if (plist == column) {
                                    continue; //the first column already has these cells
                                }
                                plist.add(new MagicCell());
                                plist.add(new MagicCell());
                            }
                        }
                    }

                    /*
                     * Add Unit-days
                     */
                    int rowNrForColumn = magicColumns.size(); //occupied columns
                    // Unit columns are added in unitsPrinted order, matching the width list. The
                    // fixed-date column is then inserted in front of them, at the saved index.
                    if (!columnsPerBoard.isEmpty()) {
                        for (Integer id : day.unitsPrinted) {
                            magicColumns.add(columnsPerBoard.get(id));
                        }
                    }
                    else {
                        magicColumns.add(column);
                    }

                    if (day.vdb.getFirstUnitDayBreak().hasFixedDate) { //add an additional empty column for the fixed date
                        List<MagicCell> dateFixedInfoColumn = new ArrayList();
                        // Its length comes from magicColumns.get(0): the first leading column on
                        // page one, or the page's first day column on later pages, which by now
                        // already holds its full set of rows.
                        for (int i = 0; i < magicColumns.get(0).size(); i++) {
                            dateFixedInfoColumn.add(new MagicCell());
                        }

                        magicColumns.add(rowNrForColumn, dateFixedInfoColumn);
                    }

                    // Days without scenes shade every cell below the month (and week) cells,
                    // keeping any explicit color other than white. Cells set to the Color.white
                    // constant, as DayOrNight.DAY does, count as uncolored.
                    if (day.scenes.isEmpty()) {
                        column.stream().skip(pref.showCalendarWeek ? 2 : 1).forEach(c -> {
                            if (c.background == null || c.background == Color.white) {
                                c.background = ColorPalette.getShade(500).lighter();
                            }
                        });
                    }
                }
            }

            // Filler column of blank cells for the remaining width of the percentage layout.
            if (additionalCellsForLastColumn != 0) {
               List<MagicCell> lastMagicColumn = new ArrayList<>();
               for (int i = 0; i < magicColumns.get(0).size(); i++) {
                    lastMagicColumn.add(new MagicCell());
                }
               magicColumns.add(lastMagicColumn);
            }

            // Every column must have the first column's row count; a mismatch means some block
            // appended a different number of cells, and the print fails.
            int rowCount = magicColumns.get(0).size();

            for (int colIndex = 0; colIndex < magicColumns.size(); colIndex++) {
                List<MagicCell> pcolumn = magicColumns.get(colIndex);

                if (pcolumn.size() != rowCount) {
                    throw new IllegalStateException("All Columns must have the same cell count! This column("+colIndex+"): "+pcolumn.size() + " (1st column:"+rowCount+")");
                }
            }

            // colspanRemains carries over from cell to cell, so a spanning cell and the cells it
            // covers share one outer box. Example: colSpan 2 clears the right border of the
            // spanning cell and of the next cell, and the left border of the two following cells.
            int colspanRemains = 0;

            //pull through columns
            for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                // Cells are added row by row, turning the column lists into the table's fill
                // order.
                for (int columnIndex = 0; columnIndex < magicColumns.size(); columnIndex++) {
                    MagicCell mcell = magicColumns.get(columnIndex).get(rowIndex);

                    //set heights
                    if (mcell.height == pref.setRowHeight || mcell.height == pref.normalRowHeight * 2) {
                        //keep the set row and double row heights
                    } else {
                        // Only set rows and double-height time rows keep their height; every other
                        // cell, whatever height it had, gets the normal row height.
                        mcell.height = pref.normalRowHeight;
                    }

                    Insets pBorder = new Insets(1, 1, 1, 1);
                    if (indentCells.contains(columnIndex)) {
                        pBorder.left = 4; //indention
                    }

                    if (colspanRemains > 0) {
                        pBorder.left = 0;
                        colspanRemains--;
                    }
                    if (mcell.colSpan > 0) {
                        colspanRemains = mcell.colSpan;
                    }
                    if (colspanRemains > 0) {
                        pBorder.right = 0;
                    }

                    mcell.border = pBorder;
                    printTable.add(mcell);

                    printTable.fixedHeight = true;
                }
            }

            //auto-size the four leading columns in spreadsheets
            for (int i = 0; i < 4; i++) {
                printTable.addExcelAutoSizeColumn(i);
            }

            // Every page's table is followed by newPage, the last one included.
            pdfW.add(printTable);

            pdfW.newPage();
        }

        return pdfW;
    }

    /**
     * A contiguous range of indexes into the days list, together with the same days in order;
     * fillDocument uses both forms.
     */
    class Page {
        public int firstDayOnThisPage;
        public int lastDayOnThisPage;
        public List<Day> days = new ArrayList<>();
    }

    /**
     * One calendar date of the board. scenes holds the scenes of all printed units in unitsPrinted
     * order, and scenesPerUnit holds them keyed by unit number.
     */
    class Day {
        public VirtualDayBreak vdb;
        public List<Integer> unitsPrinted = new ArrayList<>();
        public List<Scene> scenes = new ArrayList<>();
        public ArrayListMultimap<Integer, Scene> scenesPerUnit = ArrayListMultimap.create();

        /**
         * Distinct sets of the chosen scenes in first-seen order, one name per line. With all set
         * to true every unit is taken and boardnr is ignored; scenes without a set are skipped.
         */
        public String getSetsText(boolean all, FuzDocument pd, int boardnr) {
            List<Scene> scenes;

            if (all) {
                scenes = this.scenes;
            } else {
                scenes = scenesPerUnit.get(boardnr);
            }

            List<FilmObject> sets = new ArrayList<>();

            for (Scene s : scenes) {
                FilmObject set2 = StripHelpers.getFilmObject(s, pd);
                if (set2 != null && !sets.contains(set2)) {
                    sets.add(set2);
                }
            }

            return sets.stream().map(FilmObject::getName).collect(Collectors.joining("\n"));
        }

        /**
         * Distinct moods in scene order with "-" removed, the same filter used to size the mood
         * rows.
         */
        public List<String> getMoodsList(boolean all, FuzDocument pd, int boardnr) {
            List<Scene> scenes;

            if (all) {
                scenes = this.scenes;
            } else {
                scenes = scenesPerUnit.get(boardnr);
            }

            return scenes.stream().map(s -> s.getMoodValue(pd)).filter(s -> !s.equals("-")).distinct().collect(Collectors.toList());
        }

        /**
         * Distinct non-blank script days in scene order, matching the sizing of the script-day
         * rows.
         */
        public List<String> getScriptDaysList(boolean all, FuzDocument pd, int boardnr) {
            List<Scene> scenes;

            if (all) {
                scenes = this.scenes;
            } else {
                scenes = scenesPerUnit.get(boardnr);
            }

            return scenes.stream().map(s -> s.getScriptDay()).filter(s -> !s.trim().isEmpty()).distinct().collect(Collectors.toList());
        }

        /**
         * Formatted countable sum read from the day-break caches: the sum over all units, or that
         * of the given unit's connected day break.
         */
        public String getCountableValue(boolean all, FuzDocument pd, int boardnr, CountableColumn countable) {
            if (all) {
                return CountableFormatter.format(vdb.cachedCountablesSumOfAllUnits.get(countable), countable.prefs.columnType);
            } else {
                return CountableFormatter.format(vdb.connectedDayBreaks[boardnr].cachedCountablesSum.get(countable), countable.prefs.columnType);
            }
        }
    }

    /**
     * Only the color is read in fillDocument, for the swatch cells and the legend.
     */
    enum DayOrNight {
        DAY("\u2600\uFE0E", Color.white), DAY_AND_NIGHT("\u2600\uFE0E\u263d", Color.gray), NIGHT("\u263d", Color.black);
        public final String symbol;
        public final Color color;

        DayOrNight(String symbol, Color color) {
            this.symbol = symbol;
            this.color = color;
        }
    }

    /**
     * Classifies a day break's time span against sunrise, sunset and the next sunrise. Without a
     * start time, or with an end no more than a second after the start, the result is DAY. With
     * sunrise 06:00 and sunset 20:00: 21:00–23:00 gives NIGHT, 05:00–10:00 gives DAY_AND_NIGHT and
     * 08:00–18:00 gives DAY. The comparisons are strict, so 06:00–10:00 gives DAY.
     */
    private static DayOrNight calcDayNightColor(long sunriseInMs, long sunsetInMs, long sunriseNextDayInMs, DayBreak db) {
        DayOrNight pointColor;
        if (db.startTimeSet && db.cachedEndTime > db.cachedStartTime+1000) {
            // The branches are checked in order, so a break lying entirely after sunset is NIGHT
            // only if it also ends before the next sunrise. A break that runs past the next
            // sunrise falls through to the next-sunrise-crossing branch.
            if (db.cachedStartTime > sunsetInMs && db.cachedEndTime < sunriseNextDayInMs) {  // Night
                pointColor = DayOrNight.NIGHT;
            } else if (db.cachedStartTime < sunriseInMs && db.cachedEndTime < sunriseInMs) {  // Night
                pointColor = DayOrNight.NIGHT;
            } else if (db.cachedStartTime < sunriseInMs && db.cachedEndTime > sunriseInMs) { //sunrise
                pointColor = DayOrNight.DAY_AND_NIGHT;
            } else if (db.cachedStartTime < sunsetInMs && db.cachedEndTime > sunsetInMs) { //sunset
                pointColor = DayOrNight.DAY_AND_NIGHT;
            } else if (db.cachedStartTime < sunriseNextDayInMs && db.cachedEndTime > sunriseNextDayInMs) { //next sunrise
                pointColor = DayOrNight.DAY_AND_NIGHT;
            } else {
                pointColor = DayOrNight.DAY;
            }
        } else {
            pointColor = DayOrNight.DAY;
        }
        return pointColor;
    }

    class TotalCount {
        public int totalPayedDays = 0;
        public SortedMap<String, Integer> maxGroupCount = new TreeMap<>();
        public Map<FilmObject, Integer> maxFilmObjectCount = new HashMap<>();
    }

    /**
     * First and last entries of the object's sorted set of shoot dates.
     */
    class FirstAndLastShootDate {

        public long firstShootDay;
        public long lastShootDay;
    }

    /**
     * Returns null when the object has no shoot dates, so callers must allow for a missing entry.
     */
    private FirstAndLastShootDate createFor(NormalBoard board, FuzDocument pd, FilmObject object) {
        List<FilmObject> itemsToCalculate = Lists.newArrayList(object);
        SortedSet<Long> datesWithObjects = InfoFormatter.getShootDays(itemsToCalculate, board, pd.content.prefs.timeZone, true, true);

        if (datesWithObjects.isEmpty()) {
            return null;
        }

        FirstAndLastShootDate data = new FirstAndLastShootDate();
        data.firstShootDay = datesWithObjects.first();
        data.lastShootDay = datesWithObjects.last();
        return data;
    }

    /**
     * Text for one item in one day column. On a day with its scene the result is the prefix, or in
     * DOOD mode the work marker. The work marker is preceded by the start marker on the first
     * shoot date and followed by the finish marker on the last. It is wrapped in parentheses when
     * the date lies outside the first-to-last range or no range is known. A single-date object
     * gets start, work and finish together. Without a scene the result is empty except for hold
     * days.
     */
    private String getFilmObjectCellString(FilmObject filmObject, FrenchSchedulePrintPrefs pref, Day day, Map<FilmObject, FirstAndLastShootDate> filmObjectShootDays, boolean hasScene) {
        String textForType = "";
        long dateOfDay = day.vdb.getCachedDateMidnightUTC();

        if (hasScene) {
            if (pref.americanDOODwithSWF) {
                FirstAndLastShootDate fASD = filmObjectShootDays.get(filmObject);

                if (fASD != null && dateOfDay >= fASD.firstShootDay && dateOfDay <= fASD.lastShootDay) {
                    //in between, do nothing
                } else {
                    textForType += "(";
                }

                if (fASD != null && fASD.firstShootDay == dateOfDay) {
                    textForType += pref.startString;
                }

                textForType += pref.workString;

                if (fASD == null || dateOfDay < fASD.firstShootDay || dateOfDay > fASD.lastShootDay) {
                    textForType += ")";
                }

                if (fASD != null && fASD.lastShootDay == dateOfDay) {
                    textForType += pref.finishString;
                }

            } else {
                textForType = filmObject.prefix;
            }
        } else {
            if (pref.americanDOODwithSWF && pref.showHoldDays) {
                FirstAndLastShootDate fASD = filmObjectShootDays.get(filmObject);
                // A hold needs the contact's holdDays flag and a date strictly between the first
                // and last shoot dates. In separate-unit mode it is left out when any unit works
                // with the object that day, so a unit column shows hold only on days no unit uses
                // it.
                if (fASD != null && printHoldDays(filmObject, pref) && fASD.firstShootDay < dateOfDay && dateOfDay < fASD.lastShootDay && //calculate only for Holddays!
                    (!pref.printUnitsSeparately || !day.scenes.stream().anyMatch(scene -> scene.filmobjects.contains(filmObject)))) {
                    textForType = pref.holdString;
                }
            }
        }

        return textForType;
    }

    /**
     * True only when the object has a contact and that contact is flagged for hold days.
     */
    private static boolean printHoldDays(FilmObject filmObject, FrenchSchedulePrintPrefs pref) {
        return filmObject.c1 != null && filmObject.c1.holdDays;
    }

    /**
     * Builds days in strip order and keeps the first strip seen for each date, skipping later
     * strips on a date already known. Nothing is sorted, so month and week cells merge only across
     * days that are neighbours in this order.
     */
    private List<Day> createDays(FrenchSchedulePrintPrefs pref, NormalBoard board, UnitPrefs unitPrefs) {
        List<Day> days = new ArrayList<>();

        //create a day for each Date with Nr.
        for (int sNr = 0; sNr < board.stripCount(); sNr++) {
            if (pref.shouldPrintStrip(board, board.getStrip(sNr))) {
                long date = BoardUtils.getStripDate((Board) board, sNr);
                VirtualDayBreak vdb = BoardUtils.createVirtualDayBreak(board, date);

                if (days.stream().noneMatch(d -> d.vdb.getCachedDateMidnightUTC() == date)) {
                    Day day = new Day();
                    day.vdb = vdb;
                    days.add(day);

                    for (int board_nr = 0; board_nr < board.unitBoards.size(); board_nr++) {

                        // A null or empty unit selection means every unit board.
                        if (pref.optUnitBoardNrs == null || pref.optUnitBoardNrs.isEmpty() ||
                            pref.optUnitBoardNrs.contains(board_nr))
                        {
                            // In series mode every selected unit prints, even without scenes.
                            // Otherwise a unit prints when its day break is shown on the normal
                            // board or it has scenes on that date.
                            if (unitPrefs.seriesMode) {
                                day.unitsPrinted.add(board_nr); //add in Series mode, even if empty
                            } else {
                                if (vdb.connectedDayBreaks[board_nr].showInNormalBoard || !BoardUtils.getScenesOnDate(board.unitBoards.get(board_nr), date, true).isEmpty()) {
                                    day.unitsPrinted.add(board_nr);
                                }
                            }
                        }
                    }

                    // Scenes are gathered only for printed units and go into both the per-unit map
                    // and the combined list, so units left out contribute nothing to counts or
                    // text.
                    for (Integer id : day.unitsPrinted) {
                        FilteredArrayList<Scene> scenesOfDate = new FilteredArrayList<>(BoardUtils.getScenesOnDate(board.unitBoards.get(id), vdb.getCachedDateMidnightUTC(), false), Scene.class);
                        day.scenesPerUnit.putAll(id, scenesOfDate);
                        day.scenes.addAll(scenesOfDate);
                    }
                }
            }
        }

        return days;
    }
}
