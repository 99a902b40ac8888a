/*
 * Builds a printable extras table from the normal board: for every printable day it lists how many
 * of each extras film object, and of each group, appear per unit, with a sum column of per-row
 * maxima. Days are collected first, each with the unit columns it gets. They are then split into
 * pages by the available width, and the per-row maxima are computed across all days. Each page is
 * assembled as a MagicTable column by column and then emitted row by row. Every column therefore
 * has to follow the same row order that filmObjectsAndGroup defines.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.StripCounter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.ExtrasTablePrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.prefs.projectprefs.UnitPrefs;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.google.common.base.Strings;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Printer for ExtrasTablePrintPrefs; the only member is the decorate override, which writes one
 * table per page into the given writer.
 */
public class ExtrasTablePrinter extends BasePrinter<ExtrasTablePrintPrefs> {

    /**
     * Returns the same writer it receives after adding tables and page breaks, or returns it
     * untouched when there is no normal board; argDest picks between PDF page-size, Excel and
     * percentage column handling.
     */
    @Override
    public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, ExtrasTablePrintPrefs prefs, PrintDestination argDest) throws DocumentException {
        // SUM_GRAY fills the total and sum cells; ZEBRA_GRAY shades the item cells of days with an
        // odd index in days.
        final Color SUM_GRAY = new Color(220, 220, 220);
        final Color ZEBRA_GRAY = ColorUtils.gray(230);
        // Days in board order with no duplicates; their index here drives paging
        // (Page.firstDay/lastDay) and the zebra shading.
        List<VirtualDayStrip> days = new ArrayList<>();
        NormalBoard nb = BoardCtrl.getNormalBoard(fuzDoc);
        if (nb == null)
            return doc;
        // Maps each kept day to the unit board indices that get a column, in ascending order; a
        // day is kept only if this list is non-empty.
        Map<VirtualDayStrip, List<Integer>> unitsPrinted = new HashMap<>();
        for (int i = 0; i < nb.stripCount(); i++) {
            Strip s = nb.getStrip(i);
            if (prefs.isStripPrintable(nb, s)) {
                // Many strips fall on the same date, so they resolve to the same day break; the
                // contains check below makes each day be processed once, at its first printable
                // strip.
                long date = BoardCtrl.getDateAtOrBefore((Board) nb, i);
                VirtualDayStrip vdb = BoardCtrl.findVirtualDayBreakOfDate(nb, date);
                if (!days.contains(vdb)) {
                    // A day qualifies only if the normal board has film strips on that date; days
                    // with only non-film strips are skipped.
                    List<FilmObjectStrip> stripsInRow = BoardCtrl.getFilmStripsOfDay(nb, date, false);
                    if (!stripsInRow.isEmpty()) {
                        days.add(vdb);
                        unitsPrinted.put(vdb, new ArrayList<>());
                        List<Integer> unitIndices = unitsPrinted.get(vdb);
                        for (int u = 0; u < nb.unitBoards.size(); u++) {
                            // A null or empty optUnitBoardNrs selects every unit board; otherwise
                            // only the listed indices can get a column.
                            if (prefs.optUnitBoardNrs == null || prefs.optUnitBoardNrs.isEmpty() || prefs.optUnitBoardNrs.contains(u)) {

                                // In series mode every selected unit gets a column even when it
                                // has nothing that day. Otherwise a unit needs its day break shown
                                // in the normal board, or film strips on that date.
                                if (fuzDoc.content.prefs.unitPrefs.seriesMode) {
                                    unitIndices.add(u);
                                } else {
                                    if (vdb.dayBreaks[u].showInNormalBoard || !BoardCtrl.getFilmStripsOfUnitDay(nb.unitBoards.get(u), date, true).isEmpty()) {
                                        unitIndices.add(u);
                                    }
                                }
                            }
                        }
                        // A day where no unit qualified is dropped again, so no day without unit
                        // columns reaches the paging or table code.
                        if (unitIndices.isEmpty()) {
                            days.remove(vdb);
                            unitsPrinted.remove(vdb);
                        }
                    }
                }
            }
        }

        int pageWidth;
        // Default usable width is the A4 width minus the configured left and right insets, in the
        // same units as the column width prefs.
        pageWidth = (int) PageSize.A4.getWidth() - prefs.insets.left - prefs.insets.right; // A4

        // For PDF output backed by a Document, the real page size and margins replace the A4
        // default.
        if(argDest.pdfFormat) {
            if(doc instanceof Document) {
                Document _doc = (Document) doc;
                pageWidth = (int) (_doc.getPageSize().getWidth() - _doc.leftMargin() - _doc.rightMargin());
            }
        }

        // Excel has no page width, so the width is made effectively unlimited; the paging loop
        // also skips its break test for Excel, giving a single page.
        if (argDest.excelFile) {
            pageWidth = Integer.MAX_VALUE;
        }
        // One printed table: a contiguous range of indices into days, plus the same days as a
        // list.
        class Page {
            public int firstDay;
            public int lastDay;
            public List<VirtualDayStrip> days = new ArrayList<>();
        }

        List<Page> pages = new ArrayList<>();
        // Only the first page carries the prefix, name and sum columns, so their widths are
        // reserved there; later pages start with the full width. Example: width 500, prefix 30,
        // name 150, sum 40 leaves 280, which is 7 unit columns of 40.
        int remainingSpaceOnCurrentPage = pageWidth - prefs.extrasNameColumnWidth - prefs.extrasPrefixColumnWidth - prefs.sumColumnWidth;
        Page currentPage = new Page();
        currentPage.firstDay = 0;
        currentPage.lastDay = -1;
        for (int dayIndex = 0; dayIndex < days.size(); dayIndex++) {
            VirtualDayStrip day = days.get(dayIndex);
            int unitCountForThisDay = unitsPrinted.get(day).size();
            // A day's unit columns are never split: if they don't fit in what is left, the whole
            // day starts a new page. Example: 40 left and a day with 2 units of 40 needs 80, so it
            // moves on.
            if (!argDest.excelFile && unitCountForThisDay * prefs.unitColumnWidth > remainingSpaceOnCurrentPage) {
                pages.add(currentPage);
                currentPage = new Page();
                currentPage.firstDay = dayIndex;
                remainingSpaceOnCurrentPage = pageWidth;
            }
            currentPage.lastDay = dayIndex;
            currentPage.days.add(day);
            remainingSpaceOnCurrentPage -= unitCountForThisDay * prefs.unitColumnWidth;
        }
        // The page being filled is always appended, so pages has at least one entry, even when
        // days is empty.
        pages.add(currentPage);


        int unitColumnWidth;
        if (argDest.excelFile) {
            unitColumnWidth = prefs.unitColumnWidth;
        } else {
            // Outside Excel, widths become whole percentages of the page width, rounded down.
            // Example: 40 / 500 × 100 = 8.
            unitColumnWidth = (int) Math.floor(((float) prefs.unitColumnWidth / (float) pageWidth) * 100f);
        }
        CategoryColumn catcol = fuzDoc.content.prefs.columnPrefs.extrasCol;

        // Row order shared by every column: each group name (a String) followed by its members,
        // then the EMPTYLINE_ITEM marker, then film objects without a group.
        List<Object> filmObjectsAndGroup = new ArrayList<>();
        // TreeSet removes duplicate group names and sorts them, so groups print alphabetically.
        Set<String> groupsUsed = new TreeSet<>();

        for (FilmObject fo : catcol.cat.getFilmObjects()) {
            if (!Strings.isNullOrEmpty(fo.group)) {
                groupsUsed.add(fo.group);
            }
        }

        // The marker is compared by identity, so no String or FilmObject can be mistaken for it.
        final Object EMPTYLINE_ITEM = new Object();
        for (String group : groupsUsed) {
            filmObjectsAndGroup.add(group);
            for (FilmObject fo : catcol.cat.getFilmObjects()) {
                if (fo.belongsToGroup(group)) {
                    filmObjectsAndGroup.add(fo);
                }
            }
        }

        filmObjectsAndGroup.add(EMPTYLINE_ITEM);

        for (FilmObject fo : catcol.cat.getFilmObjects()) {
            if (Strings.isNullOrEmpty(fo.group)) {
                filmObjectsAndGroup.add(fo);
            }
        }

        // Holds the values for the sum column: the grand total, and one count per group and per
        // film object.
        class TotalCount {
            public int total = 0;
            public SortedMap<String, Integer> groupCounts = new TreeMap<>();
            public Map<FilmObject, Integer> filmObjectCounts = new HashMap<>();

        }

        // For each day and row item, the counts of all printed units are added up; each item keeps
        // the largest such day sum. Example: 3 in unit 0 plus 2 in unit 1 on one day, and 4 on
        // another day, gives 5.
        TotalCount totalCount = new TotalCount();
        for (VirtualDayStrip vdb : days) {
            for (Object item : filmObjectsAndGroup) {

                int countAtDay = 0;
                for (Integer unitIndex : unitsPrinted.get(vdb)) {
                    UnitBoard ub = nb.unitBoards.get(unitIndex);
                    List<FilmObjectStrip> strips = BoardCtrl.getFilmStripsOfUnitDay(ub, vdb.getDateMidnightUTC(), false);
                    if (item instanceof String) {
                        String group = (String) item;
                        countAtDay += StripCounter.maxCountForGroup(strips, group);
                    } else if (item instanceof FilmObject) {

                        FilmObject filmObject = (FilmObject) item;

                        countAtDay += StripCounter.maxCountForFilmObject(strips, filmObject);

                    }
                }
                if (item instanceof String) {
                    String group = (String) item;
                    int oldCount = totalCount.groupCounts.getOrDefault(group, 0);
                    totalCount.groupCounts.put(group, Integer.max(countAtDay, oldCount));
                } else if (item instanceof FilmObject) {
                    FilmObject filmObject = (FilmObject) item;
                    int oldCount = totalCount.filmObjectCounts.getOrDefault(filmObject, 0);

                    totalCount.filmObjectCounts.put(filmObject, Integer.max(oldCount, countAtDay));
                }
            }
            // The grand total adds the cached extras-category count of every printed unit on every
            // kept day.
            for (Integer unitIndex : unitsPrinted.get(vdb)) {
                totalCount.total += vdb.dayBreaks[unitIndex].cachedFilmObjectCount.get(catcol);
            }
        }

        for (Page page : pages) {

            // The first page has three extra leading columns (prefix, name, sum); every page adds
            // one column per unit of each of its days.
            int columnsCount = 0;
            if (page == pages.get(0))
                columnsCount += 3; // prefix, name, sum
            for (VirtualDayStrip vdb : page.days) {
                columnsCount += unitsPrinted.get(vdb).size();
            }

            float[] columnWidths = new float[columnsCount];

            // Every column starts at the unit width; on the first page the three leading columns
            // are then overwritten.
            Arrays.fill(columnWidths, unitColumnWidth);

            // Percent widths are rounded down, so they can add up to less than 100; the shortfall
            // is tracked so it can be filled.
            int sumOfAllColumnsForHtmlOrPdfTable = 0;
            boolean containsLastEmptyColumn = false;
            if (argDest.excelFile) {
                if (page == pages.get(0)) {
                    columnWidths[0] = prefs.extrasPrefixColumnWidth;
                    columnWidths[1] = prefs.extrasNameColumnWidth;
                    columnWidths[2] = prefs.sumColumnWidth;
                }
            } else {

                if (page == pages.get(0)) {
                    columnWidths[0] = (int) Math.floor(((float) prefs.extrasPrefixColumnWidth / (float) pageWidth) * 100f);
                    columnWidths[1] = (int) Math.floor(((float) prefs.extrasNameColumnWidth / (float) pageWidth) * 100f);
                    columnWidths[2] = (int) Math.floor(((float) prefs.sumColumnWidth / (float) pageWidth) * 100f);
                }

                // Only the percentage widths are summed; Excel widths are absolute and never
                // padded.
                for (float i : columnWidths) {
                    sumOfAllColumnsForHtmlOrPdfTable += i;
                }
                // The remainder becomes an extra empty column so the widths add up to 100.
                // Example: 6 + 30 + 8 plus five units of 8 is 84, giving a filler of 16.
                if (sumOfAllColumnsForHtmlOrPdfTable < 100) {
                    columnsCount++;
                    columnWidths = Arrays.copyOfRange(columnWidths, 0, columnWidths.length + 1);
                    columnWidths[columnWidths.length - 1] = 100 - sumOfAllColumnsForHtmlOrPdfTable;
                    containsLastEmptyColumn = true;
                }
            }

            // Each page gets a table of its own, built from the widths above.
            MagicTable table = new MagicTable(columnWidths, prefs.getNormalFont());
            table.setSheetName(prefs.getName2());
            table.setAvoidPageBreakInsideRows(true);

            // Non-Excel tables span the full available width, matching the percentage column
            // widths.
            if (!argDest.excelFile)
                table.setTableWidth(100);

            // Cells are collected per column and only emitted row by row at the end; every column
            // must hold the same number of cells, in the row order the day columns use.
            List<List<TableCell>> allColumns = new ArrayList<>(columnsCount);

            // The leading columns repeat the day columns' rows: three header rows, a unit-number
            // row when there is more than one unit board, a spacer row, a totals row, a per-unit
            // row, then the item rows.
            if (page == pages.get(0)) {
                List<TableCell> col0 = new ArrayList<>();
                List<TableCell> col1 = new ArrayList<>();
                List<TableCell> col2 = new ArrayList<>();

                TableCell cell;

                // The first header row stays blank except for the left border on the sum cell.
                cell = new TableCell();
                cell.colspan = 1;
                col0.add(cell);
                col1.add(new TableCell());
                col2.add(new TableCell().setBorder(new Insets(0, 0, 0, 1)));

                cell = new TableCell();
                cell.colspan = 1;
                cell.addParagraph(new MagicParagraph(prefs.getName2(), prefs.getBoldFont()));
                cell.horizontalAlignment = TextAlignment.CENTER;
                cell.verticalAlignment = TextAlignment.MIDDLE;
                col0.add(cell);
                col1.add(new TableCell());
                // The sum column's title cell is rotated only for Excel.
                TableCell mc = new TableCell(new MagicParagraph("", prefs.getBoldFont()));
                mc.setHorizontalAlignment(TextAlignment.CENTER);
                if (argDest.excelFile) {
                    mc.setRotation(270);
                }
                mc.setBorder(new Insets(0, 0, 0, 1));
                col2.add(mc);

                cell = new TableCell();
                cell.colspan = 1;
                col0.add(cell);
                col1.add(new TableCell());
                col2.add(new TableCell().setBorder(new Insets(0, 0, 0, 1)));

                // Matches the unit-number row, which the day columns add only when the board has
                // several unit boards.
                if (nb.unitBoards.size() > 1) {
                    cell = new TableCell();
                    cell.colspan = 1;
                    col0.add(cell);
                    col1.add(new TableCell());
                    col2.add(new TableCell().setBorder(new Insets(0, 0, 0, 1)));
                }

                cell = new TableCell();
                cell.colspan = 1;
                col0.add(cell);
                col1.add(new TableCell());
                col2.add(new TableCell().setBorder(new Insets(0, 0, 0, 1)));


                // Totals row: the label sits in the prefix column and the grand total in the sum
                // column. setContent passes the number itself, next to the displayed text.
                cell = new TableCell(new MagicParagraph(Translator.translate("KomparsenProTag"), prefs.getNormalFont()));
                cell.backgroundColor = SUM_GRAY;
                cell.horizontalAlignment = TextAlignment.RIGHT;
                cell.border = new Insets(1, 1, 1, 1);
                cell.colspan = 1;
                col0.add(cell);
                col1.add(new TableCell());
                col2.add(new TableCell()
                        .addParagraph(new MagicParagraph(totalCount.total + "", prefs.getBoldFont(), MagicParagraph.Alignment.RIGHT))
                        .setContent(totalCount.total).setHorizontalAlignment(TextAlignment.RIGHT).setVerticalAlignment(TextAlignment.MIDDLE)
                        .setBorder(new Insets(1, 1, 1, 1))
                        .setBackground(SUM_GRAY));

                // Matches the per-unit sums row the day columns add for several unit boards; the
                // sum column stays empty there.
                if (nb.unitBoards.size() > 1) {
                    cell = new TableCell(new MagicParagraph(Translator.translate("proUnit"), prefs.getNormalFont()));
                    cell.backgroundColor = SUM_GRAY;
                    cell.horizontalAlignment = TextAlignment.RIGHT;
                    cell.border = new Insets(1, 1, 1, 1);
                    cell.colspan = 1;

                    col0.add(cell);
                    col1.add(new TableCell());
                    col2.add(new TableCell().setBackground(SUM_GRAY).borderLeftRight());
                }

                MagicParagraph p;

                for (Object item : filmObjectsAndGroup) {
                    // A group takes two rows: a blank separator row, then the label row with its
                    // maximum count.
                    if (item instanceof String) {
                        String group = (String) item;
                        cell = new TableCell();
                        cell.colspan = 1;
                        col0.add(cell);
                        col1.add(new TableCell());
                        col2.add(new TableCell().setBackground(SUM_GRAY).setBorder(new Insets(1, 1, 1, 1)));
                        p = new MagicParagraph(Translator.translate("Gruppe") + ": " + group, prefs.getBoldFont());
                        cell = new TableCell(p);
                        cell.colspan = 1;
                        cell.border = new Insets(1, 1, 1, 1);
                        col0.add(cell);
                        col1.add(new TableCell());
                        String str = "";
                        // A maximum of 0 leaves the shown text empty, while the stored content is
                        // still 0.
                        if (totalCount.groupCounts.getOrDefault(group, 0) != 0) {
                            str = Translator.format("_MaxXElemente", totalCount.groupCounts.getOrDefault(group, 0));
                        }
                        col2.add(new TableCell().addParagraph(new MagicParagraph(str, prefs.getNormalFont(), MagicParagraph.Alignment.RIGHT))
                                .setContent(totalCount.groupCounts.getOrDefault(group, 0)).setHorizontalAlignment(TextAlignment.RIGHT).setVerticalAlignment(TextAlignment.MIDDLE).setBorder(new Insets(1, 1, 1, 1)).setBackground(SUM_GRAY));

                    } else if (item == EMPTYLINE_ITEM) {
                        cell = new TableCell();
                        cell.colspan = 1;
                        col0.add(cell);
                        col1.add(new TableCell());
                        col2.add(new TableCell().setBackground(SUM_GRAY).setBorder(new Insets(1, 1, 1, 1)));


                    } else {
                        FilmObject filmobject = (FilmObject) item;
                        // Prefix and name sit in two columns: the prefix cell has no right border
                        // and the name cell no left border, so together they look like one
                        // bordered cell.
                        p = new MagicParagraph(((FilmObject) item).prefix, prefs.getNormalFont());
                        cell = new TableCell(p);
                        cell.horizontalAlignment = TextAlignment.RIGHT;
                        cell.border = new Insets(1, 1, 1, 0);
                        col0.add(cell);
                        p = new MagicParagraph(((FilmObject) item).name, prefs.getNormalFont());
                        cell = new TableCell(p);
                        cell.border = new Insets(1, 0, 1, 1);
                        col1.add(cell);
                        String str = "";
                        if (totalCount.filmObjectCounts.getOrDefault(filmobject, 0) != 0) {
                            str = Translator.format("_MaxXElemente", totalCount.filmObjectCounts.getOrDefault(filmobject, 0));
                        }
                        col2.add(new TableCell().addParagraph(new MagicParagraph(str, prefs.getNormalFont(), MagicParagraph.Alignment.RIGHT))
                                .setContent(totalCount.filmObjectCounts.getOrDefault(filmobject, 0)).setHorizontalAlignment(TextAlignment.RIGHT).setVerticalAlignment(TextAlignment.MIDDLE).setBorder(new Insets(1, 1, 1, 1)).setBackground(SUM_GRAY));


                    }
                }

                allColumns.add(col0);
                allColumns.add(col1);
                allColumns.add(col2);
            }


            UnitPrefs unitPrefs = fuzDoc.content.prefs.unitPrefs;

            TimeZone timeZone = fuzDoc.content.prefs.timeZone;

            DateFormat df1;
            // Both date patterns come from translation keys. They are set to UTC because
            // getDateMidnightUTC is midnight UTC, and formatting in another zone could show the
            // wrong calendar day.
            df1 = new SimpleDateFormat(Translator.translate("_KomparsenListeDatumZeile1"));

            DateFormat df2 = new SimpleDateFormat(Translator.translate("_KomparsenListeDatumZeile2"));
            df1.setTimeZone(DateUtils.utcZone);
            df2.setTimeZone(DateUtils.utcZone);

            // With no days the single page has firstDay 0 and lastDay -1, so it prints no day.
            if (!days.isEmpty()) {
                // Days are looked up by index in days, so dayIndex is the same on every page and
                // the zebra pattern continues across pages.
                for (int dayIndex = page.firstDay; dayIndex <= page.lastDay; dayIndex++) {
                    VirtualDayStrip vdb = days.get(dayIndex);

                    List<Integer> unitIndicesForThisDay = unitsPrinted.get(vdb);
                    // Every kept day has at least one unit, because empty days were removed while
                    // collecting; this check only guards the indexing below.
                    if (unitIndicesForThisDay.isEmpty())
                        continue;
                    // One cell list per printed unit of this day; the first list carries the cells
                    // that span the day's units.
                    List<List<TableCell>> columnsThisDay = new ArrayList<>();
                    for (int i = 0; i < unitIndicesForThisDay.size(); i++) {
                        columnsThisDay.add(new ArrayList<>());
                    }

                    {
                        // Day header: shooting day label and two date lines
                        List<TableCell> column0 = columnsThisDay.get(0);
                        // The first unit column holds the day label, with a colspan of unit count
                        // minus one; the other unit columns get border-only filler cells in the
                        // same three rows.
                        column0.add(new TableCell().setColspan(unitIndicesForThisDay.size() - 1)
                                .addParagraph(new MagicParagraph(
                                        ShootingDayFormatBuilder.create(vdb, timeZone, unitPrefs).withBreaks().withWeekday().format()
                                        , prefs.getBoldFont(), MagicParagraph.Alignment.CENTER))
                                .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1)).setVerticalAlignment(TextAlignment.MIDDLE)
                        );


                        // For Excel the cell content is a Calendar in the project time zone, built
                        // from the UTC midnight, and it carries its own date format string, while
                        // the printed text uses df1 and df2.
                        Calendar cal = DateUtils.toCalendar(DateUtils.shiftToZone(vdb.getDateMidnightUTC(), DateUtils.utcZone, timeZone), timeZone);

                        column0.add(new TableCell().setColspan(unitIndicesForThisDay.size() - 1).addParagraph(new MagicParagraph(df1.format(vdb.getDateMidnightUTC()), prefs.getBoldFont(), MagicParagraph.Alignment.CENTER))
                                .setHorizontalAlignment(TextAlignment.CENTER)
                                .setBorder(new Insets(0, 1, 0, 1))
                                .setVerticalAlignment(TextAlignment.MIDDLE)
                                .setContent(cal).setFormat(Translator.translate("ExcelDatumFormatString1")));

                        column0.add(new TableCell().setColspan(unitIndicesForThisDay.size() - 1).addParagraph(new MagicParagraph(df2.format(vdb.getDateMidnightUTC()), prefs.getBoldFont(), MagicParagraph.Alignment.CENTER))
                                .setHorizontalAlignment(TextAlignment.CENTER)
                                .setBorder(new Insets(0, 1, 1, 1))
                                .setVerticalAlignment(TextAlignment.MIDDLE)
                                .setContent(cal).setFormat(Translator.translate("ExcelDatumFormatString2")));
                    }

                    // Filler cells for the three header rows keep the other unit columns at the
                    // same cell count as the first.
                    for (int u = 1; u < columnsThisDay.size(); u++) {
                        columnsThisDay.get(u).add(new TableCell().borderLeftRight());
                        columnsThisDay.get(u).add(new TableCell().borderLeftRight());
                        columnsThisDay.get(u).add(new TableCell().borderLeftRight());
                    }


                    if (nb.unitBoards.size() > 1) {
                        // Unit-Nummer
                        for (int u = 0; u < columnsThisDay.size(); u++) {
                            // Unit labels are numbered from 1, so unit index 0 prints as unit 1.
                            columnsThisDay.get(u).add(new TableCell().addParagraph(new MagicParagraph(Translator.format("_UX", 1 + unitIndicesForThisDay.get(u)), prefs.getNormalFont(), MagicParagraph.Alignment.CENTER)).setHorizontalAlignment(TextAlignment.CENTER)
                                    .setVerticalAlignment(TextAlignment.MIDDLE).setBorder(new Insets(1, 1, 1, 1)));
                        }

                    }

                    // Spacer row, matching the one on the first page.
                    for (int u = 0; u < columnsThisDay.size(); u++) {
                        columnsThisDay.get(u).add(new TableCell().setBorder(new Insets(0, 1, 0, 1)));
                    }

                    // The day total adds the cached extras-category counts of the printed units
                    // only.
                    int sumForThisDay = 0;
                    for (Integer unitIndex : unitIndicesForThisDay) {
                        sumForThisDay += vdb.dayBreaks[unitIndex].cachedFilmObjectCount.get(catcol);

                    }

                    TableCell c1 = new TableCell().setHorizontalAlignment(TextAlignment.CENTER).setVerticalAlignment(TextAlignment.MIDDLE)
                            .setColspan(unitIndicesForThisDay.size() - 1).setBackground(SUM_GRAY).setBorder(new Insets(1, 1, 1, 1));
                    c1.addParagraph(new MagicParagraph(sumForThisDay + "", prefs.getBoldFont(), MagicParagraph.Alignment.RIGHT));
                    c1.setContent(sumForThisDay);
                    columnsThisDay.get(0).add(c1);

                    // The other unit columns get border-only cells in the day total's row,
                    // matching the header filler.
                    for (int u = 1; u < columnsThisDay.size(); u++) {
                        columnsThisDay.get(u).add(new TableCell().borderLeftRight());
                    }

                    if (nb.unitBoards.size() > 1) {

                        for (int u = 0; u < columnsThisDay.size(); u++) {
                            // One cached count per unit, placed under that unit's column.
                            int sumForUnitThisDay = vdb.dayBreaks[unitIndicesForThisDay.get(u)].cachedFilmObjectCount.get(catcol);

                            c1 = new TableCell().setHorizontalAlignment(TextAlignment.CENTER).setVerticalAlignment(TextAlignment.MIDDLE).setBackground(SUM_GRAY).setBorder(new Insets(1, 1, 1, 1));
                            c1.addParagraph(new MagicParagraph(sumForUnitThisDay + "", prefs.getBoldFont(), MagicParagraph.Alignment.RIGHT));
                            c1.setContent(sumForUnitThisDay);
                            columnsThisDay.get(u).add(c1);

                        }
                    }


                    for (int u = 0; u < columnsThisDay.size(); u++) {
                        List<TableCell> currentUnitCol = columnsThisDay.get(u);

                        int unitIndex = unitIndicesForThisDay.get(u);
                        UnitBoard ub = nb.unitBoards.get(unitIndex);

                        // Strips of this unit on this day, shared by all item rows of the column.
                        List<FilmObjectStrip> stripsInThatUnitThatDay = BoardCtrl.getFilmStripsOfUnitDay(ub, vdb.getDateMidnightUTC(), false);


                        for (Object item : filmObjectsAndGroup) {
                            if (item instanceof String) {
                                String group = (String) item;

                                // Separator row of a group: the first unit column spans the day
                                // and the others get colspan 0; shaded when dayIndex is odd.
                                c1 = new TableCell().setBorder(new Insets(1, 1, 1, 1)).setColspan(u == 0 ? columnsThisDay.size() - 1 : 0);
                                if (dayIndex % 2 != 0) {
                                    c1.setBackground(ZEBRA_GRAY);
                                }
                                currentUnitCol.add(c1);

                                // Second row of a group: the maximum count of the group among this
                                // unit's strips of the day.
                                int countForGroupInUnit = StripCounter.maxCountForGroup(stripsInThatUnitThatDay, group);
                                c1 = new TableCell().setHorizontalAlignment(TextAlignment.RIGHT).setVerticalAlignment(TextAlignment.MIDDLE).setBorder(new Insets(1, 1, 1, 1));
                                if (dayIndex % 2 != 0) {
                                    c1.setBackground(ZEBRA_GRAY);
                                }
                                // Zero leaves the cell empty. A positive count is also added to
                                // the group's entry and to the grand total in totalCount.
                                if (countForGroupInUnit > 0) {
                                    c1.addParagraph(new MagicParagraph(countForGroupInUnit + "", prefs.getBoldFont(), MagicParagraph.Alignment.RIGHT)
                                    );
                                    c1.setContent(countForGroupInUnit);
                                    int oldValue = 0;
                                    if (totalCount.groupCounts.containsKey(group))
                                        oldValue = totalCount.groupCounts.get(group);
                                    totalCount.groupCounts.put(group, oldValue + countForGroupInUnit);
                                    totalCount.total += countForGroupInUnit;
                                }

                                currentUnitCol.add(c1);
                            } else if (item == EMPTYLINE_ITEM) {
                                // The marker row stays blank but keeps the same spanning and
                                // shading as a group separator.
                                c1 = new TableCell().setBorder(new Insets(1, 1, 1, 1)).setColspan(u == 0 ? columnsThisDay.size() - 1 : 0);
                                if (dayIndex % 2 != 0) {
                                    c1.setBackground(ZEBRA_GRAY);
                                }
                                currentUnitCol.add(c1);
                            } else {
                                FilmObject filmobject = (FilmObject) item;
                                int countForFilmObject = StripCounter.maxCountForFilmObject(stripsInThatUnitThatDay, filmobject);

                                c1 = new TableCell().setHorizontalAlignment(TextAlignment.RIGHT).setVerticalAlignment(TextAlignment.MIDDLE).borderAll();
                                if (dayIndex % 2 != 0) {
                                    c1.setBackground(ZEBRA_GRAY);
                                }
                                if (countForFilmObject > 0) {
                                    // Ungrouped film objects print in bold, members of a group in
                                    // the small font, so group members stand apart from the group
                                    // total above them.
                                    c1.addParagraph(new MagicParagraph(countForFilmObject + "", Strings.isNullOrEmpty(filmobject.group) ? prefs.getBoldFont() : prefs.getSmallFont(), MagicParagraph.Alignment.RIGHT));
                                    c1.setContent(countForFilmObject);

                                    // A positive count is also added to the film object's entry
                                    // and to the grand total.
                                    int oldValue = 0;
                                    if (totalCount.filmObjectCounts.containsKey(filmobject))
                                        oldValue = totalCount.filmObjectCounts.get(filmobject);
                                    totalCount.filmObjectCounts.put(filmobject, oldValue + countForFilmObject);
                                    totalCount.total += countForFilmObject;
                                }
                                currentUnitCol.add(c1);
                            }
                        }
                    }
                    // The day's unit columns are appended after any leading or earlier day
                    // columns, in the same order as their widths.
                    allColumns.addAll(columnsThisDay);
                }
            }

            // The filler column gets as many empty cells as the first column, so the cell-count
            // check below still passes.
            if (containsLastEmptyColumn) {
                List<TableCell> lastColumn = new ArrayList<>();
                for (int i = 0; i < allColumns.get(0).size(); i++) {
                    lastColumn.add(new TableCell());
                }
                allColumns.add(lastColumn);
            }

            // Every column must hold as many cells as the first one; otherwise an
            // IllegalStateException names the column index and both counts, because the row-by-row
            // output below would mix up rows.
            int cellCount = allColumns.get(0).size();

            for (int i = 0; i < allColumns.size(); i++) {
                List<TableCell> column = allColumns.get(i);
                if (column.size() != cellCount) {
                    throw new IllegalStateException("All Columns must have the same cell count! This column("+i+"): " + column.size() + " (1st column:" + cellCount + ")");
                }
            }

            // Emits the columns row by row, taking the cell at index row from each column in turn.
            // Each cell gets a height of 20, and the table is set to fixed heights.
            for (int row = 0; row < cellCount; row++) {
                for (List<TableCell> column : allColumns) {
                    TableCell cell = column.get(row);
                    cell.height = 20;
                    table.addCell(cell);
                    table.setFixedHeight(true);
                }
            }

            // Columns 0 to 2 are marked for auto sizing on every page; on the first page these are
            // the prefix, name and sum columns.
            table.addAutoSizeColumn(0);
            table.addAutoSizeColumn(1);
            table.addAutoSizeColumn(2);


            doc.addTable(table);

            // Each page's table is followed by a page break, the last one included.
            doc.newPage();

        }

        // The same writer that was passed in, now holding one table per page.
        return doc;
    }

}
