/*
 * Lays out a shooting schedule as a grid of tables. Each shooting day becomes a column, or one
 * column per unit, and each row holds one kind of information: calendar week, month, weekday,
 * date, shooting-day number, times, a day-or-night swatch, scene numbers, sets, moods, script
 * days, countable sums and one row per category item. decorate first gathers Day objects from the
 * printable strips of the normal board, packs them into Page objects by width, and then builds
 * each page's columns as lists of cells before emitting them row by row. Only the first page
 * carries a four-column legend with labels, item lists and totals. Every column of a page must end
 * with the same number of cells, so each row block added to the legend is mirrored by one cell in
 * every day column. The nested Day class answers the per-unit questions those cells display.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.StripFormatter;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.ShootingDayUtils;
import com.telmelia.controller.StripCounter;
import com.telmelia.controller.CountableFormat;
import com.telmelia.fuzdata.FuzDocument;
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
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicParagraph.Alignment;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.telmelia.print.magic.TextElement;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.selrenix.rest.LocationRegistry;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.DateUtils;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.gui.color.ColorPalette;

import java.awt.Color;
import java.awt.Insets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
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
 * <p>
 * Prints the schedule as a table with one column per day (or per unit and day). If the columns of a page don't
 * fill the whole width, a filler column will be added.
 * </p>
 */
public class FrenchSchedulePrinter extends BasePrinter<FrenchSchedulePrintPrefs> {

    /**
     * Builds the whole schedule into doc and returns it; a document without a normal board comes
     * back unchanged. The phases run in a fixed order because each one needs the one before:
     * collect the days, split them into pages by width, compute the shared row counts for scenes,
     * moods and script days, then per page build the legend and day columns, add the filler
     * column, check the column heights and emit the cells. The row maxima are taken over all days
     * rather than per page, so the day columns of every page share one row layout.
     */
    @Override
    public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, FrenchSchedulePrintPrefs prefs,
        PrintDestination dest) throws DocumentException {
        // Amber marks the date rows and the category header and summary rows, in the legend and in
        // the day columns alike.
        Color amber = ColorPalette.forShade(500).amber();
        List<Page> pages;
        // Holds one Day per distinct date found among the printable strips, in the order those
        // dates are first met while walking the board.
        List<Day> days = new ArrayList<>();

        NormalBoard nb = BoardCtrl.getNormalBoard(fuzDoc);
        // Without a normal board there is nothing to lay out, and no table or page break is added
        // to doc.
        if (nb == null) {
            return doc;
        }

        // Walks every strip index. Only the first printable strip of a date creates that date's
        // Day; the anyMatch check skips later strips with the same date, because the Day's scenes
        // are read per unit from the board and not from these strips.
        for (int index = 0; index < nb.stripCount(); index++) {
            Strip strip = nb.getStrip(index);
            if (!prefs.isStripPrintable(nb, strip)) {
                continue;
            }
            // The date comes from the strip's index on the board, and the virtual day break of
            // that date supplies the per-unit day breaks and the midnight date used for every
            // later lookup of this Day.
            long date = BoardCtrl.getDateAtOrBefore(nb, index);
            VirtualDayStrip vdb = BoardCtrl.findVirtualDayBreakOfDate(nb, date);
            if (!days.stream().anyMatch(d -> d.dayBoard.getDateMidnightUTC() == date)) {
                Day newDay = new Day();
                newDay.dayBoard = vdb;
                days.add(newDay);
                // Chooses the units shown on this day. A null or empty optUnitBoardNrs admits
                // every unit; otherwise only listed unit numbers pass. In series mode every
                // admitted unit is kept even if nothing is scheduled; otherwise a unit is kept
                // only if its day break is flagged to show on the normal board or it has film
                // strips on that date.
                for (int u = 0; u < nb.unitBoards.size(); u++) {
                    if (prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty()
                        && !prefs.optUnitBoardNrs.contains(u)) {
                        continue; // skip unit not included in selection
                    }
                    if (fuzDoc.content.prefs.unitPrefs.seriesMode) {
                        newDay.unitNrs.add(u);
                    } else if (vdb.dayBreaks[u].showInNormalBoard
                        || !BoardCtrl.getFilmStripsOfUnitDay(nb.unitBoards.get(u), date, true).isEmpty()) {
                        newDay.unitNrs.add(u);
                    }
                }
                // Scenes are gathered per kept unit, in ascending unit order, and also appended to
                // the combined list. When no kept unit has a scene, scenes stays empty, and that
                // emptiness is what marks an off day in every later step.
                for (int u : newDay.unitNrs) {
                    // FilteredArrayList keeps only the Scene entries of the unit's strips on that
                    // date. The call with false supplies the listed scenes; the earlier call with
                    // true only decided whether the unit is kept.
                    FilteredArrayList<Scene> scenesOfThisUnit = new FilteredArrayList<>(
                        BoardCtrl.getFilmStripsOfUnitDay(nb.unitBoards.get(u), vdb.getDateMidnightUTC(), false),
                        Scene.class);
                    newDay.scenesByUnit.putAll(u, scenesOfThisUnit);
                    newDay.scenes.addAll(scenesOfThisUnit);
                }
            }
        }

        //
        // count how wide the page is:
        //
        int pageWidth = (int) PageSize.A4.getWidth();
        // The available width starts as the A4 width in points. For PDF output into a Document it
        // becomes that document's page width minus its left and right margins.
        if (dest.pdfFormat && doc instanceof Document) {
            Document pdfdoc = (Document) doc;
            pageWidth = (int) (pdfdoc.getPageSize().getWidth() - pdfdoc.leftMargin() - pdfdoc.rightMargin());
        }
        // Excel output gets Integer.MAX_VALUE, and the page split below also checks the Excel
        // flag, so all days land in one sheet.
        if (dest.excelFile) {
            pageWidth = Integer.MAX_VALUE;
        }

        // Lists the four legend column widths in their left-to-right order. Their sum is
        // subtracted from the first page only, because later pages have no legend and start with
        // the full width.
        List<Integer> columnWidthsForLegend = new ArrayList<>();
        columnWidthsForLegend.add(prefs.prefixColumnWidth);
        columnWidthsForLegend.add(prefs.nameColumnWidth);
        columnWidthsForLegend.add(prefs.c1ColumnWidth);
        columnWidthsForLegend.add(prefs.sumColumnWidth);
        int widthForFixedDayBreakMark = 1;

        pages = new ArrayList<>();
        // Example: a page width of 500 with legend widths 20, 80, 60 and 30 leaves 310 for day
        // columns on the first page.
        int remainingSpaceOnCurrentPage = pageWidth
            - columnWidthsForLegend.stream().reduce(0, (a, b) -> Integer.sum(a, b));
        Page currentPage = new Page();
        currentPage.firstDayIndex = 0;
        currentPage.lastDayIndex = -1;
        // Greedy packing. An off day needs dayOffColumnWidth. A working day needs
        // normalColumnWidth times its unit count when units print separately, or a single
        // normalColumnWidth otherwise. A fixed-date marker adds 1. With normalColumnWidth 40, a
        // working day of two separate units with a fixed date needs 81, so three such days fit
        // into 310, leaving 67, and the fourth opens a new page of 500.
        for (int dayIndex = 0; dayIndex < days.size(); dayIndex++) {
            Day currDay = days.get(dayIndex);
            int widthForThisDay = 0;
            if (currDay.scenes.isEmpty()) {
                widthForThisDay = prefs.dayOffColumnWidth;
            } else if (prefs.printUnitsSeparately) {
                widthForThisDay = prefs.normalColumnWidth * currDay.unitNrs.size();
            } else {
                widthForThisDay = prefs.normalColumnWidth;
            }
            // The extra 1 stands for the narrow marker column that a fixed-date day gets to the
            // left of its own columns.
            if (currDay.dayBoard.getFirstDayBreak().hasFixedDate) {
                widthForThisDay++;
            }
            // A day that does not fit closes the current page, and a new page starts at this day's
            // index with the full width. The check is not repeated, so a day wider than a whole
            // page still goes alone onto the new page.
            if (!dest.excelFile && widthForThisDay > remainingSpaceOnCurrentPage) {
                pages.add(currentPage);
                currentPage = new Page();
                currentPage.firstDayIndex = dayIndex;
                remainingSpaceOnCurrentPage = pageWidth;
            }
            // lastDayIndex and the days list are both updated for every day. The index range
            // drives the cell filling later, while the list drives the column widths, so both must
            // stay in step.
            currentPage.lastDayIndex = dayIndex;
            currentPage.days.add(currDay);
            remainingSpaceOnCurrentPage -= widthForThisDay;
        }
        // The last page is added after the loop, so pages always holds at least one page, even
        // when days is empty; that first page then shows only the legend.
        pages.add(currentPage);

        // Excel keeps raw widths, while PDF and HTML tables get percentages of the page width.
        // Example: normalColumnWidth 40 on a page 500 wide becomes 8 percent.
        float unitColumnWidth = prefs.normalColumnWidth;
        float offDayColumnWidth = prefs.dayOffColumnWidth;
        if (!dest.excelFile) {
            unitColumnWidth = ((float) prefs.normalColumnWidth / pageWidth) * 100f;
            offDayColumnWidth = ((float) prefs.dayOffColumnWidth / pageWidth) * 100f;
        }
        // Gathers the scenes of all days, across all pages, to decide which category items appear
        // at all. Being a set, a scene listed under more than one day counts once.
        Set<Scene> allScenesPrinted = days.stream() //
            .map(day -> day.scenes) //
            .flatMap(Collection::stream) //
            .collect(Collectors.toSet());
        // For each visible category column chosen for printing, stores the items to list. The set
        // column is collected here as well, but both category loops below skip it.
        final Multimap<CategoryColumn, CategoryItem> itemsPerCategory = ArrayListMultimap.create();
        for (final CategoryColumn categoryColumn : ColumnActions.getVisibleCategoryColumns(fuzDoc)) {
            if (prefs.printedColumns.contains(categoryColumn)) {
                itemsPerCategory.putAll(categoryColumn, collectPrintedItems(categoryColumn, allScenesPrinted));
            }
        }

        //
        // how many scenes do we need
        //
        int maxNumScenesPerDay = 0;
        // maxNumScenesPerDay is the number of scene-number rows every day column gets: the longest
        // single unit's scene list when units print separately, otherwise the longest day. It
        // starts at 0; if it stays 0, the legend and the day columns each add one row instead.
        for (Day day : days) {
            if (prefs.printUnitsSeparately) {
                for (Integer unit : day.scenesByUnit.keySet()) {
                    maxNumScenesPerDay = Integer.max(maxNumScenesPerDay, day.scenesByUnit.get(unit).size());
                }
            } else {
                maxNumScenesPerDay = Integer.max(maxNumScenesPerDay, day.scenes.size());
            }
        }

        //
        // how many moods do we need
        //
        int maxNumMoodsPerDay = 1;
        // Mood rows are the largest number of distinct mood names, ignoring the dash placeholder,
        // on any day or unit. Example: moods Rain, Rain, dash and Fog count 2. The starting value
        // of 1 keeps the labelled row even when no scene has a mood.
        for (Day day : days) {
            if (prefs.printUnitsSeparately) {
                for (Integer unit : day.scenesByUnit.keySet()) {
                    maxNumMoodsPerDay = Integer.max(maxNumMoodsPerDay,
                        (int) day.scenesByUnit.get(unit) //
                            .stream() //
                            .map(scene -> scene.getMoodName(fuzDoc)) //
                            .filter(s -> !s.equals("-")) //
                            .distinct() //
                            .count());
                }
            } else {
                maxNumMoodsPerDay = Integer.max(maxNumMoodsPerDay,
                    (int) day.scenes //
                        .stream() //
                        .map(scene -> scene.getMoodName(fuzDoc)) //
                        .filter(s -> !s.equals("-")) //
                        .distinct()
                        .count());
            }
        }

        //
        // how many scriptdays do we need
        //
        int maxNumScriptDaysPerDay = 1;
        // Script-day rows are counted the same way, with blank or whitespace-only values ignored.
        // Example: values 3, 3, a single space and 4 give 2 rows. The minimum is again 1.
        for (Day day : days) {
            if (prefs.printUnitsSeparately) {
                for (Integer unit : day.scenesByUnit.keySet()) {
                    maxNumScriptDaysPerDay = Integer.max(maxNumScriptDaysPerDay,
                        (int) day.scenesByUnit.get(unit) //
                            .stream() //
                            .map(scene -> scene.getScriptDay()) //
                            .filter(s -> !s.trim().isEmpty()) //
                            .distinct() //
                            .count());
                }
            } else {
                maxNumScriptDaysPerDay = Integer.max(maxNumScriptDaysPerDay,
                    (int) day.scenes //
                        .stream() //
                        .map(scene -> scene.getScriptDay()) //
                        .filter(s -> !s.trim().isEmpty()) //
                        .distinct().count());
            }
        }
        final List<Integer> columnIndicesToInsertFixedDaySignsBefore = new ArrayList<Integer>();

        // Each page becomes one table followed by a page break in doc. The span state below is
        // declared per page, so a week or month cell never reaches across a page break.
        for (Page page : pages) {

            MagicTable table;

            // spanMonthCell and spanWeekNrCell hold the cell that currently covers consecutive
            // days of the same month or week. monthNrForSpan and weekNrForSpan start at -1, which
            // matches no real month or week, so the first day of a page always opens new spans.
            TableCell spanMonthCell = null;
            int monthNrForSpan = -1;
            TableCell spanWeekNrCell = null;
            int weekNrForSpan = -1;

            // columnsCount only sizes the initial capacity of allColumns; the actual column order
            // comes from the widths list and from the order in which columns are appended.
            int columnsCount = 0;
            List<Float> columnWidthsList = new ArrayList<>();

            // Only the first page gets the four legend widths, raw for Excel and as percentages of
            // the page width otherwise.
            if (page == pages.get(0)) {
                columnsCount += columnWidthsForLegend.size();
                if (dest.excelFile) {
                    if (page == pages.get(0)) {
                        for (int i = 0; i < columnWidthsForLegend.size(); i++) {
                            columnWidthsList.add((float) columnWidthsForLegend.get(i));
                        }
                    }
                } else {
                    if (page == pages.get(0)) {
                        for (int i = 0; i < columnWidthsForLegend.size(); i++) {
                            columnWidthsList.add(((float) columnWidthsForLegend.get(i) / pageWidth) * 100f);
                        }
                    }
                }
            }

            // Lists day widths in the same left-to-right order in which day columns are appended
            // later. A fixed-date day first gets its one-wide marker column. A working day with
            // separate units then gets one column per unit; any other day gets a single column
            // sized for an off day or a working day.
            for (Day day : page.days) {

                if (day.dayBoard.getFirstDayBreak().hasFixedDate) {
                    columnsCount++;
                    // The marker width is 1 in both modes: raw in Excel, and one percent
                    // otherwise.
                    columnWidthsList.add(1f);
                }
                if (prefs.printUnitsSeparately && !day.scenes.isEmpty()) {
                    columnsCount += day.unitNrs.size();
                    for (int i = 0; i < day.unitNrs.size(); i++) {
                        columnWidthsList.add(unitColumnWidth);
                    }
                } else {
                    columnsCount++;
                    if (day.scenes.isEmpty()) {
                        columnWidthsList.add(offDayColumnWidth);
                    } else {
                        columnWidthsList.add(unitColumnWidth);
                    }
                }
            }

            //
            // convert the list of column widths into an array.
            //
            float[] columnWidths = new float[columnWidthsList.size()];
            // The widths array is positional: entry i must belong to the i-th list in allColumns.
            // Any change to the column order here must be made in the same way when appending cell
            // lists.
            for (int i = 0; i < columnWidthsList.size(); i++) {
                columnWidths[i] = columnWidthsList.get(i);
            }

            //
            // if percentage is below 100, we add one additional column so that the table fills out the whole width:
            //
            float sumOfAllColumnsForHtmlOrPdfTable = 0;
            boolean containsLastEmptyColumn = false;
            // Only percentage tables are topped up to 100. Example: a legend of 38 percent plus
            // six working days of 8 percent sums to 86, so a 14 percent column is appended and
            // later filled with empty cells. A sum of 100 or more adds nothing.
            if (!dest.excelFile) {
                for (Float value : columnWidths) {
                    sumOfAllColumnsForHtmlOrPdfTable += value;
                }
                if (sumOfAllColumnsForHtmlOrPdfTable < 100) {
                    columnsCount++;
                    columnWidths = Arrays.copyOfRange(columnWidths, 0, columnWidths.length + 1);
                    columnWidths[columnWidths.length - 1] = 100 - sumOfAllColumnsForHtmlOrPdfTable;
                    containsLastEmptyColumn = true;
                }
            }

            // The small font is the table's default font. The sheet name joins the print
            // preference's name and the board's name with a dash.
            table = new MagicTable(columnWidths, prefs.getSmallFont());
            table.setSheetName(prefs.getName2() + " - " + nb.getName2());
            if (!dest.excelFile) {
                // A table width of 100 percent lets the percentage widths stretch across the page.
                table.setTableWidth(100); // full page width
            }
            // columnPrefs identifies the special columns (id, set, mood, script day, episode) that
            // printedColumns is checked against in both the legend and the day loop.
            ColumnPrefs columnPrefs = fuzDoc.content.prefs.columnPrefs;

            // allColumns collects each column as a top-to-bottom list of cells. The table is
            // filled only at the end, by reading these lists row by row, so every list must grow
            // by the same rows in the same order.
            List<List<TableCell>> allColumns = new ArrayList<>(columnsCount);

            //
            // 1. Header-Legend Table
            //
            if (page == pages.get(0)) {
                // The legend has four columns: col0 holds prefixes and swatches, col1 names, col2
                // contact names, and col3 row labels or totals. Header rows give col0 a colspan of
                // 2 so that it covers col1 and col2, leaving col3 for the label. Every row added
                // here has exactly one matching row in each day column.
                ArrayList<TableCell> col0 = new ArrayList<>();
                ArrayList<TableCell> col1 = new ArrayList<>();
                ArrayList<TableCell> col2 = new ArrayList<>();
                ArrayList<TableCell> col3 = new ArrayList<>();

                // Header rows follow the order of the day loop: an optional calendar week, the
                // month, an unlabelled weekday row, the amber date row and the shooting-day
                // number, then optional unit, time and day-or-night rows.
                if (prefs.showCalendarWeek) {
                    col0.add(new TableCell().setColspan(2));
                    col1.add(new TableCell());
                    col2.add(new TableCell());
                    col3.add(new TableCell(new MagicParagraph(Translator.translate("Woche"), prefs.getBoldFont(),
                        Alignment.CENTER)).setHorizontalAlignment(TextAlignment.CENTER)
                        .setVerticalAlignment(TextAlignment.MIDDLE));
                }

                col0.add(new TableCell().setColspan(2));
                col1.add(new TableCell());
                col2.add(new TableCell());
                col3.add(new TableCell(new MagicParagraph(Translator.translate("Monat"), prefs.getBoldFont(),
                    Alignment.CENTER)).setHorizontalAlignment(TextAlignment.CENTER)//
                    .setVerticalAlignment(TextAlignment.MIDDLE));

                // This row has no label because it faces the weekday names in the day columns.
                col0.add(new TableCell().setColspan(2));
                col1.add(new TableCell());
                col2.add(new TableCell());
                col3.add(new TableCell().setVerticalAlignment(TextAlignment.MIDDLE)//
                    .setHorizontalAlignment(TextAlignment.CENTER));

                // Amber is applied to all four cells so that the legend's date row matches the
                // amber date cells of the day columns.
                col0.add(new TableCell().setColspan(2).setBackground(amber));
                col1.add(new TableCell().setBackground(amber));
                col2.add(new TableCell().setBackground(amber));
                col3.add(new TableCell(
                    new MagicParagraph(Translator.translate("Datum"), prefs.getBoldFont(), Alignment.CENTER))
                    .setBackground(amber).setHorizontalAlignment(TextAlignment.CENTER)
                    .setVerticalAlignment(TextAlignment.MIDDLE));

                col0.add(new TableCell().setColspan(2));
                col1.add(new TableCell());
                col2.add(new TableCell());
                // This row faces each day's shooting-day number.
                col3.add(new TableCell(
                    new MagicParagraph(Translator.translate("DT"), prefs.getBoldFont(), Alignment.CENTER))
                    .setHorizontalAlignment(TextAlignment.CENTER).setVerticalAlignment(TextAlignment.MIDDLE));

                // The unit row exists only when units print separately and the selection is not
                // exactly one unit. A null and an empty selection both count as several units
                // here. The day loop tests the same condition, which keeps the row counts equal.
                if (prefs.printUnitsSeparately && (prefs.optUnitBoardNrs == null || prefs.optUnitBoardNrs.size() != 1)) {
                    col0.add(new TableCell().setColspan(2));
                    col1.add(new TableCell());
                    col2.add(new TableCell());
                    col3.add(new TableCell().setVerticalAlignment(TextAlignment.MIDDLE)//
                        .setHorizontalAlignment(TextAlignment.CENTER));
                }

                // The time and day-or-night rows get empty labels in col3. Their content appears
                // only in the day columns and, for day-or-night, in the symbol legend further
                // down.
                if (prefs.scheduledTimes) {
                    col0.add(new TableCell().setColspan(2));
                    col1.add(new TableCell());
                    col2.add(new TableCell());
                    col3.add(new TableCell().setVerticalAlignment(TextAlignment.MIDDLE)//
                        .setHorizontalAlignment(TextAlignment.CENTER));
                }

                if (prefs.showDayNightSymbol) {
                    col0.add(new TableCell().setColspan(2));
                    col1.add(new TableCell());
                    col2.add(new TableCell());
                    col3.add(new TableCell().setVerticalAlignment(TextAlignment.MIDDLE)//
                        .setHorizontalAlignment(TextAlignment.CENTER));
                }

                // The scene-number block has maxNumScenesPerDay rows, and only the first is
                // labelled. When the maximum is 0, the inner loop adds nothing, and the single
                // labelled row matches the single empty row each day adds in that case.
                if (prefs.printedColumns.contains(columnPrefs.idColumn)) {
                    col0.add(new TableCell().setColspan(2));
                    col1.add(new TableCell());
                    col2.add(new TableCell());
                    col3.add(new TableCell(new MagicParagraph(Translator.translate("Bilder"), prefs.getBoldFont(),
                        Alignment.CENTER)).setHorizontalAlignment(TextAlignment.CENTER)
                        .setVerticalAlignment(TextAlignment.MIDDLE));
                    for (int sceneIndex = 1; sceneIndex < maxNumScenesPerDay; sceneIndex++) {
                        col0.add(new TableCell().setColspan(2));
                        col1.add(new TableCell());
                        col2.add(new TableCell());
                        col3.add(new TableCell());
                    }
                }

                // The set section takes two rows: a tall one whose col3 label is rotated by 270
                // and given setRowHeight, and a plain row under it. With the TITLE_PARAGRAPH cover
                // type, every paragraph of the built cover table is copied into the top-aligned
                // col0 cell that spans the legend's left part of the tall row.
                if (prefs.printedColumns.contains(columnPrefs.setCol)) {
                    TableCell cx = new TableCell().setColspan(2).setHorizontalAlignment(TextAlignment.CENTER)
                        .setVerticalAlignment(TextAlignment.TOP);
                    if (prefs.coverType == PrintPrefs.CoverType.TITLE_PARAGRAPH) {
                        MagicTable coverTable = prefs.cover.buildTable(pdfWriter, fuzDoc, prefs, null, null, null,
                            true);
                        coverTable.cells.stream() //
                            .map(TableCell::getParagraphs) //
                            .flatMap(Collection::stream) //
                            .forEach(cx::addParagraph);
                    }
                    col0.add(cx);
                    col1.add(new TableCell());
                    col2.add(new TableCell());

                    TableCell mc = new TableCell(
                        new MagicParagraph(columnPrefs.setCol.getTitle(), prefs.getBoldFont(), Alignment.CENTER)) //
                        .setHorizontalAlignment(TextAlignment.CENTER).setVerticalAlignment(TextAlignment.MIDDLE);
                    mc.height = prefs.setRowHeight;
                    mc.setRotation(270);
                    col3.add(mc);

                    col0.add(new TableCell().setColspan(2));
                    col1.add(new TableCell());
                    col2.add(new TableCell());
                    col3.add(new TableCell());
                }

                // Up to this point col0 holds the header, scene and set rows, so this index is the
                // last row before the mood section. After the increment below it points at the
                // first mood, script-day or countable row.
                int rowIndexWhereLegendCouldStart = col0.size() - 1;
                int rowIndexWhereLegendMustEnd = -1;
                if (prefs.printedColumns.contains(columnPrefs.moodColumn)) {
                    col0.add(new TableCell().setColspan(2));
                    col1.add(new TableCell());
                    col2.add(new TableCell());
                    col3.add(new TableCell(new MagicParagraph(columnPrefs.moodColumn.getTitle(), prefs.getBoldFont(),
                        Alignment.CENTER))//
                        .setHorizontalAlignment(TextAlignment.CENTER).setVerticalAlignment(TextAlignment.MIDDLE));
                    // The mood block has maxNumMoodsPerDay rows, labelled in the first. Each day
                    // column fills the same number of rows with its distinct moods, padded with
                    // empty cells.
                    for (int m = 1; m < maxNumMoodsPerDay; m++) {
                        col0.add(new TableCell().setColspan(2));
                        col1.add(new TableCell());
                        col2.add(new TableCell());
                        col3.add(new TableCell());
                    }
                }

                if (prefs.printedColumns.contains(columnPrefs.scriptDayColumn)) {
                    col0.add(new TableCell().setColspan(2));
                    col1.add(new TableCell());
                    col2.add(new TableCell());
                    col3.add(new TableCell(new MagicParagraph(columnPrefs.scriptDayColumn.getTitle(),
                        prefs.getBoldFont(), Alignment.CENTER))//
                        .setHorizontalAlignment(TextAlignment.CENTER).setVerticalAlignment(TextAlignment.MIDDLE));
                    // The script-day block follows the same pattern, with maxNumScriptDaysPerDay
                    // rows and a label in the first.
                    for (int m = 1; m < maxNumScriptDaysPerDay; m++) {
                        col0.add(new TableCell().setColspan(2));
                        col1.add(new TableCell());
                        col2.add(new TableCell());
                        col3.add(new TableCell());
                    }
                }

                // Adds one row per printed countable column, in visible-column order. The day loop
                // iterates the same filtered sequence, so labels and per-day sums stay on the same
                // rows.
                for (CountableColumn cc : Iterables.filter(ColumnActions.getVisibleColumns(fuzDoc),
                    CountableColumn.class)) {
                    if (prefs.printedColumns.contains(cc)) {
                        col0.add(new TableCell().setColspan(2));
                        col1.add(new TableCell());
                        col2.add(new TableCell());
                        col3.add(new TableCell(
                            new MagicParagraph(cc.getTitle(), prefs.getBoldFont(), Alignment.CENTER))//
                            .setHorizontalAlignment(TextAlignment.CENTER)
                            .setVerticalAlignment(TextAlignment.MIDDLE));
                    }
                }
                // Marks the last row before the category sections. Rows from the mood section up
                // to here have empty col0 to col2 cells, which is where the symbol legend can be
                // drawn.
                rowIndexWhereLegendMustEnd = col0.size() - 1;

                // Each category section has a blank spacer row, an amber header row with the
                // translated Kuerzel key, the column title and a translated contact heading, then
                // one row per collected item. Categories without collected items and the set
                // column add no rows; the day loop skips the same ones.
                for (CategoryColumn categoryColumn : ColumnActions.getVisibleCategoryColumns(fuzDoc)) {
                    if (!prefs.printedColumns.contains(categoryColumn) || categoryColumn == columnPrefs.setCol) {
                        continue;
                    }
                    Collection<CategoryItem> items = itemsPerCategory.get(categoryColumn);
                    if (!items.isEmpty()) {
                        col0.add(new TableCell());
                        col1.add(new TableCell());
                        col2.add(new TableCell());
                        col3.add(new TableCell());

                        col0.add(new TableCell(new MagicPhrase(Translator.translate("Kuerzel"))) //
                            .setBackground(amber) //
                            .setVerticalAlignment(TextAlignment.MIDDLE) //
                            .setHorizontalAlignment(TextAlignment.LEFT));
                        col1.add(new TableCell(new MagicPhrase(categoryColumn.getTitle())) //
                            .setBackground(amber) //
                            .setVerticalAlignment(TextAlignment.MIDDLE) //
                            .setHorizontalAlignment(TextAlignment.LEFT));
                        col2.add(new TableCell(new MagicPhrase(Translator.translate(categoryColumn.i18nStringContact1))) //
                            .setBackground(amber) //
                            .setVerticalAlignment(TextAlignment.MIDDLE) //
                            .setHorizontalAlignment(TextAlignment.LEFT));
                        col3.add(new TableCell() //
                            .setBackground(amber) //
                            .setVerticalAlignment(TextAlignment.MIDDLE) //
                            .setHorizontalAlignment(TextAlignment.LEFT));

                        // Film objects show prefix, name, contact and a total in col3. Folders
                        // show only their upper-cased name, as a sub-heading within the list.
                        for (CategoryItem it : items) {
                            if (it instanceof FilmObject) {
                                FilmObject filmObject = (FilmObject) it;

                                col0.add(new TableCell(new MagicPhrase(filmObject.prefix)) //
                                    .setVerticalAlignment(TextAlignment.MIDDLE));
                                col1.add(new TableCell(new MagicPhrase(filmObject.name)) //
                                    .setVerticalAlignment(TextAlignment.MIDDLE));
                                // A missing contact still adds an empty cell, so the row keeps
                                // four cells.
                                if (filmObject.contact1 != null) {
                                    col2.add(new TableCell(
                                        new MagicPhrase(ContactEditor.getDisplayName(filmObject.contact1))) //
                                        .setVerticalAlignment(TextAlignment.MIDDLE));
                                } else {
                                    col2.add(new TableCell() //
                                        .setVerticalAlignment(TextAlignment.MIDDLE));
                                }

                                String str = "";
                                // For counted categories, the total adds up, per day and per unit,
                                // the largest count of this object in any one scene. Example: on
                                // day 1, unit 0 has scenes counting 3 and 5 and unit 1 has 2; on
                                // day 2, unit 0 has 4. The total is 5 + 2 + 4 = 11, taken over
                                // every day rather than this page alone.
                                if (categoryColumn.count) {
                                    int totalCount = 0;
                                    for (Day day : days) {
                                        for (int u : day.unitNrs) {
                                            int maxForThisUnit = 0;
                                            for (Scene s : day.scenesByUnit.get(u)) {
                                                int countInStrip = FilmObjectActions.filmObjectCountInStrip(s,
                                                    filmObject);
                                                maxForThisUnit = Integer.max(countInStrip, maxForThisUnit);
                                            }
                                            totalCount += maxForThisUnit;
                                        }
                                    }
                                    str = totalCount + "";
                                } else {
                                    // Otherwise the total is the size of the set of days that
                                    // collectShootingDays returns for this object on the normal
                                    // board, in the project time zone.
                                    final SortedSet<Long> shootDays = ShootingDayUtils.collectShootingDays(
                                        Lists.newArrayList(filmObject), //
                                        nb, fuzDoc.content.prefs.timeZone, true, true);
                                    str = shootDays.size() + "";
                                }
                                TableCell cell = new TableCell(new MagicParagraph(str,
                                    prefs.getSmallFont(), Alignment.CENTER)).setVerticalAlignment(TextAlignment.MIDDLE)
                                    .setHorizontalAlignment(TextAlignment.CENTER);
                                // For Excel, the total becomes a formula over this row from column
                                // E, the first column after the legend's columns A to D, through
                                // ZZ. col0 already holds this row's prefix cell, so its size is
                                // the one-based row number: with 11 cells the formula reads
                                // Sum(E11:ZZ11).
                                if (dest.excelFile) {
                                    String rowReference = col0.size() + "";
                                    String colReferenceStart = "E";
                                    String colReferenceEnd = "ZZ";
                                    String cellRef = colReferenceStart + rowReference + ":" + colReferenceEnd
                                        + rowReference;
                                    // Counted categories sum the per-day numbers. Other categories
                                    // count cells equal to the prefix, and only when days are not
                                    // split into unit columns; otherwise the static total stays in
                                    // the cell.
                                    if (categoryColumn.count) {
                                        cell.setFormula("Sum(" + cellRef + ")");
                                    } else if (!prefs.printUnitsSeparately) {
                                        cell.setFormula("Countif(" + cellRef + ", \"" + filmObject.prefix + "\")");
                                    }
                                }
                                col3.add(cell);

                            } else {
                                // Any item that is not a FilmObject is cast to Folder. Its row has
                                // the upper-cased name in col1 and empty cells in the other three
                                // columns.
                                Folder folder = (Folder) it;
                                col0.add(new TableCell());
                                col1.add(new TableCell(new MagicPhrase(folder.name.toUpperCase())) //
                                    .setVerticalAlignment(TextAlignment.MIDDLE));
                                col2.add(new TableCell());
                                col3.add(new TableCell());
                            }
                        }
                    }
                }

                // With repeatDateRows, the legend ends with a spacer row and another amber date
                // row. These face the weekday and date cells that each day column repeats at its
                // bottom.
                if (prefs.repeatDateRows) {
                    col0.add(new TableCell().setColspan(2));
                    col1.add(new TableCell());
                    col2.add(new TableCell());
                    col3.add(new TableCell().setVerticalAlignment(TextAlignment.MIDDLE)//
                        .setHorizontalAlignment(TextAlignment.CENTER));

                    col0.add(new TableCell().setColspan(2).setBackground(amber));
                    col1.add(new TableCell().setBackground(amber));
                    col2.add(new TableCell().setBackground(amber));
                    col3.add(new TableCell(
                        new MagicParagraph(Translator.translate("Datum"), prefs.getBoldFont(), Alignment.CENTER))
                        .setBackground(amber).setHorizontalAlignment(TextAlignment.CENTER)
                        .setVerticalAlignment(TextAlignment.MIDDLE));
                }

                // The legend columns are the first four entries of allColumns, so day columns come
                // after them, and allColumns.get(0) later serves as the reference height.
                allColumns.add(col0);
                allColumns.add(col1);
                allColumns.add(col2);
                allColumns.add(col3);
                // Moves the start from the last row before the moods to the first row of the range
                // in which the symbol legend may be drawn.
                rowIndexWhereLegendCouldStart++;

                // fill data into legend:
                if (rowIndexWhereLegendMustEnd - rowIndexWhereLegendCouldStart >= 5) {
                    // The symbol legend needs at least six free rows, at offsets 0 to 5. Example:
                    // three mood rows, two script-day rows and two countable rows make seven rows,
                    // a difference of 6, so it fits. Each entry sets col0's colspan to 0 so that
                    // col0 becomes a swatch, and lets col1 span col2 for the text. Offsets 0 to 2
                    // explain the white, gray and black day-or-night colours, and offset 3 stays
                    // empty.
                    if (prefs.showDayNightSymbol) {
                        col0.get(rowIndexWhereLegendCouldStart + 0).colspan = 0;
                        col0.get(rowIndexWhereLegendCouldStart + 0).setBackground(Color.white);
                        col1.get(rowIndexWhereLegendCouldStart + 0) //
                            .addParagraph(new MagicParagraph("= " + Translator.translate("NurTagDreh"),
                                prefs.getSmallFont(), Alignment.LEFT))//
                            .setColspan(1);

                        col0.get(rowIndexWhereLegendCouldStart + 1).colspan = 0;
                        col0.get(rowIndexWhereLegendCouldStart + 1).setBackground(Color.gray);
                        col1.get(rowIndexWhereLegendCouldStart + 1) //
                            .addParagraph(new MagicParagraph("= " + Translator.translate("TagUndNachtDreh"),
                                prefs.getSmallFont(), Alignment.LEFT))//
                            .setColspan(1);

                        col0.get(rowIndexWhereLegendCouldStart + 2).colspan = 0;
                        col0.get(rowIndexWhereLegendCouldStart + 2).setBackground(Color.black);
                        col1.get(rowIndexWhereLegendCouldStart + 2) //
                            .addParagraph(new MagicParagraph("= " + Translator.translate("NurNachtDreh"),
                                prefs.getSmallFont(), Alignment.LEFT)) //
                            .setColspan(1);
                    }
                    // Offsets 4 and 5 show one diagonal for partial blocking and two for full
                    // blocking, the same marks that item cells get when printBlockingTimes is on.
                    if (prefs.printBlockingTimes) {
                        col0.get(rowIndexWhereLegendCouldStart + 4).colspan = 0;
                        col0.get(rowIndexWhereLegendCouldStart + 4) //
                            .setDiagonalUp(1);
                        col1.get(rowIndexWhereLegendCouldStart + 4) //
                            .addParagraph(new MagicParagraph("= " + Translator.translate("TeilweiseGesperrt"),
                                prefs.getSmallFont(), Alignment.LEFT)) //
                            .setColspan(1);

                        col0.get(rowIndexWhereLegendCouldStart + 5).colspan = 0;
                        col0.get(rowIndexWhereLegendCouldStart + 5) //
                            .setDiagonalUp(1) //
                            .setDiagonalDown(1);
                        col1.get(rowIndexWhereLegendCouldStart + 5) //
                            .addParagraph(new MagicParagraph("= " + Translator.translate("GanztaegigGesperrt"),
                                prefs.getSmallFont(), Alignment.LEFT)) //
                            .setColspan(1);
                    }
                }
            }

            //
            // 2. Day breaks table
            //
            UnitPrefs unitPrefs = fuzDoc.content.prefs.unitPrefs;
            TimeZone timeZone = fuzDoc.content.prefs.timeZone;
            // Day columns are built only when days exist. Otherwise the single page holds just the
            // legend and a possible filler column.
            if (!days.isEmpty()) {

                // One calendar in the project time zone is reused for every day. Week numbers
                // follow that calendar's default-locale week rules, and month and weekday names
                // use the default locale.
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTimeZone(timeZone);

                // Days are addressed through the page's index range, so firstDayIndex and
                // lastDayIndex must match the days that were used for the widths.
                for (int dayIndex = page.firstDayIndex; dayIndex <= page.lastDayIndex; dayIndex++) {
                    Day currentDay = days.get(dayIndex);
                    // The calendar is moved to this day's stored midnight before any field is
                    // read. Every calendar value below, including week, month, weekday, day of
                    // month and the date used for sun times, depends on this.
                    calendar.setTimeInMillis(currentDay.dayBoard.getDateMidnightUTC());

                    // The fixed-date marker column is placed to the left of the day's own columns.
                    // It holds one empty cell for each row of the first column already in
                    // allColumns, or of this day's first column when allColumns is still empty.
                    // The span extensions at 719 and 739 count it as part of this day.
                    List<TableCell> fixedDateColumn = null;
                    if (currentDay.dayBoard.getFirstDayBreak().hasFixedDate) {
                        List<TableCell> onlyColumnThisDay = new ArrayList<>();
                        for (int i = 0; !allColumns.isEmpty() && i < allColumns.get(0).size(); i++) {
                            onlyColumnThisDay.add(new TableCell());
                        }
                        allColumns.add(onlyColumnThisDay);
                        fixedDateColumn = onlyColumnThisDay;
                    }

                    // Sunrise and sunset come as local clock times for the project's latitude and
                    // longitude. They are turned into instants on this day's date, and the
                    // next-day sunrise, at the same clock time one day later, bounds shifts that
                    // run past midnight.
                    LocalTime sunriseLT = LocationRegistry.getSunrise(currentDay.dayBoard.getDateMidnightUTC(),
                        fuzDoc.content.prefs.projectPrefs.latitude, fuzDoc.content.prefs.projectPrefs.longitude,
                        timeZone);
                    LocalTime sunsetLT = LocationRegistry.getSunset(currentDay.dayBoard.getDateMidnightUTC(),
                        fuzDoc.content.prefs.projectPrefs.latitude, fuzDoc.content.prefs.projectPrefs.longitude,
                        timeZone);
                    // Calendar months are zero-based, hence the +1 on the month passed to
                    // DateUtils.toMillis, alongside the year and day of the month.
                    long sunriseLong = DateUtils.toMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH), sunriseLT.getHour(), sunriseLT.getMinute(), 0, timeZone);
                    long sunriseNextDayLong = DateUtils.addDays(sunriseLong, 1, timeZone);
                    long sunsetLong = DateUtils.toMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH), sunsetLT.getHour(), sunsetLT.getMinute(), 0, timeZone);

                    // With separate units, a working day gets one cell list per unit, keyed by
                    // unit number, and the first unit's list doubles as firstColumnThisDay. Off
                    // days and combined days get one fresh list and count as one column.
                    // numOfColumnsThisDay drives all header spans: a header cell with colspan n-1
                    // covers the day's n columns.
                    Map<Integer, List<TableCell>> columnsForUnitsThisDay = new HashMap<>();
                    List<TableCell> firstColumnThisDay = null;
                    int numOfColumnsThisDay = 0;
                    if (prefs.printUnitsSeparately && !currentDay.scenes.isEmpty()) {
                        for (int u : currentDay.unitNrs) {
                            columnsForUnitsThisDay.put(u, new ArrayList<TableCell>());
                            if (firstColumnThisDay == null) {
                                firstColumnThisDay = columnsForUnitsThisDay.get(u);
                            }
                            numOfColumnsThisDay++;
                        }
                    }
                    // This also covers separate units on an off day: such a day has a single
                    // column, matching its single width entry.
                    if (numOfColumnsThisDay == 0) {
                        firstColumnThisDay = new ArrayList<>();
                        numOfColumnsThisDay = 1;
                    }

                    TableCell newCell = null;
                    // A day in the same calendar week as the previous day on this page widens the
                    // existing span cell by its own column count, plus one for its fixed-date
                    // marker, and adds a cell with colspan 0 under that span. Example: Monday with
                    // two unit columns opens a cell with colspan 1. Tuesday, with one column and a
                    // marker, raises it to 3, covering Monday's second column, Tuesday's marker
                    // and Tuesday's column.
                    if (prefs.showCalendarWeek) {
                        newCell = new TableCell();

                        int currentWeekNr = calendar.get(Calendar.WEEK_OF_YEAR);
                        boolean continueWeekSpanFromLastDay = weekNrForSpan == currentWeekNr;
                        if (continueWeekSpanFromLastDay) {
                            spanWeekNrCell.colspan += numOfColumnsThisDay;
                            if (currentDay.dayBoard.getFirstDayBreak().hasFixedDate) {
                                spanWeekNrCell.colspan++;
                            }
                            newCell.colspan = 0;
                        } else {
                            spanWeekNrCell = newCell;
                            weekNrForSpan = currentWeekNr;
                            // A new span starts by covering just this day's own columns; later
                            // days of the same week or month extend it.
                            newCell.colspan = numOfColumnsThisDay - 1;
                        }
                        firstColumnThisDay.add(
                            newCell.addParagraph(new MagicParagraph(currentWeekNr + "", prefs.getSmallFont(), Alignment.CENTER))//
                                .setHorizontalAlignment(TextAlignment.CENTER)
                                .setVerticalAlignment(TextAlignment.MIDDLE));
                    }

                    // The month row spans consecutive days of the same month in the same way, and
                    // shows the month name in italics.
                    newCell = new TableCell();
                    int currentMonthNr = calendar.get(Calendar.MONTH);
                    boolean continueMonthSpanFromLastDay = monthNrForSpan == currentMonthNr;
                    if (continueMonthSpanFromLastDay) {
                        spanMonthCell.colspan += numOfColumnsThisDay;
                        if (currentDay.dayBoard.getFirstDayBreak().hasFixedDate) {
                            spanMonthCell.colspan++;
                        }
                        newCell.colspan = 0;
                    } else {
                        spanMonthCell = newCell;
                        monthNrForSpan = currentMonthNr;
                        newCell.colspan = numOfColumnsThisDay - 1;
                    }
                    firstColumnThisDay.add(newCell.addParagraph(new MagicParagraph(
                        calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + "",
                        prefs.getItalicFont(), Alignment.CENTER))//
                        .setHorizontalAlignment(TextAlignment.CENTER).setVerticalAlignment(TextAlignment.MIDDLE));

                    // The weekday, date and shooting-day cells each span the day's columns from
                    // its first column. The extra unit columns receive one placeholder cell for
                    // each of these rows further down.
                    firstColumnThisDay.add(new TableCell()//
                        .setColspan(numOfColumnsThisDay - 1)
                        .addParagraph(new MagicParagraph(
                            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()),
                            prefs.getBoldFont(), Alignment.CENTER))//
                        .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 0))
                        .setVerticalAlignment(TextAlignment.MIDDLE));
                    // The bottom copies are separate cell objects built now, while the calendar
                    // still points at this day. They are added only with repeatDateRows, and their
                    // settings match the header cells above.
                    TableCell weekdayCellForBottom = new TableCell()//
                        .setColspan(numOfColumnsThisDay - 1)
                        .addParagraph(new MagicParagraph(
                            calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()),
                            prefs.getBoldFont(), Alignment.CENTER))//
                        .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 0))
                        .setVerticalAlignment(TextAlignment.MIDDLE);

                    firstColumnThisDay.add(new TableCell()//
                        .setColspan(numOfColumnsThisDay - 1)
                        .addParagraph(new MagicParagraph(calendar.get(Calendar.DAY_OF_MONTH) + "", prefs.getBoldFont(),
                            Alignment.CENTER))//
                        .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 0))
                        .setVerticalAlignment(TextAlignment.MIDDLE).setBackground(amber));
                    TableCell dayCellForBottom = new TableCell()//
                        .setColspan(numOfColumnsThisDay - 1)
                        .addParagraph(new MagicParagraph(calendar.get(Calendar.DAY_OF_MONTH) + "", prefs.getBoldFont(),
                            Alignment.CENTER))//
                        .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 0))
                        .setVerticalAlignment(TextAlignment.MIDDLE).setBackground(amber);

                    // The shooting-day number is shown only on a day that starts a shooting
                    // period; otherwise the cell stays empty but the row is still added.
                    firstColumnThisDay.add(new TableCell() //
                        .setColspan(numOfColumnsThisDay - 1)
                        .addParagraph(new MagicParagraph(
                            currentDay.dayBoard.startsShootingPeriod ? currentDay.dayBoard.shootingDayNr + "" : "",
                            prefs.getSmallFont(), Alignment.CENTER))//
                        .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 0))
                        .setVerticalAlignment(TextAlignment.MIDDLE));

                    // Each additional unit column gets one empty cell for every header row already
                    // placed in the first column: the week if shown, month, weekday, date and
                    // shooting-day number. These cells lie under the first column's spans. The
                    // first unit's list is skipped because it is firstColumnThisDay itself.
                    if (prefs.printUnitsSeparately && !currentDay.scenes.isEmpty()) {
                        for (int u : currentDay.unitNrs) {
                            List<TableCell> unitColumn = columnsForUnitsThisDay.get(u);
                            if (unitColumn == firstColumnThisDay) {
                                continue;
                            }

                            if (prefs.showCalendarWeek) {
                                unitColumn.add(new TableCell());
                            }
                            unitColumn.add(new TableCell());
                            unitColumn.add(new TableCell());
                            unitColumn.add(new TableCell());
                            unitColumn.add(new TableCell());
                        }
                    }

                    // Each unit column is labelled through Translator.format with key _UX and the
                    // one-based unit number, so unit 0 is passed as 1. An off day adds one empty
                    // cell to its single column.
                    if (prefs.printUnitsSeparately && (prefs.optUnitBoardNrs == null || prefs.optUnitBoardNrs.size() != 1)) {
                        if (!currentDay.scenes.isEmpty()) {
                            for (int u : currentDay.unitNrs) {
                                columnsForUnitsThisDay.get(u)//
                                    .add(new TableCell().addParagraph(new MagicParagraph(
                                        Translator.format("_UX", u
                                            + 1),
                                        prefs.getSmallFont(), Alignment.CENTER))//
                                            .setHorizontalAlignment(TextAlignment.CENTER)
                                            .setVerticalAlignment(TextAlignment.MIDDLE));
                            }
                        } else {
                            firstColumnThisDay.add(new TableCell().addParagraph( // "Off Day"
                                new MagicParagraph("", prefs.getSmallFont(), Alignment.CENTER))//
                                    .setHorizontalAlignment(TextAlignment.CENTER)
                                    .setVerticalAlignment(TextAlignment.MIDDLE));
                        }
                    }

                    // Shows the start time and, with scheduledEndTimes, a second line with the end
                    // time. An end no more than one second after the start is not shown, and a
                    // space takes its place, so the cell keeps two lines. Such cells get twice
                    // normalRowHeight, a height the final loop leaves unchanged.
                    if (prefs.scheduledTimes) {
                        if (!currentDay.scenes.isEmpty()) {
                            if (prefs.printUnitsSeparately) {
                                for (int u : currentDay.unitNrs) {
                                    DayBreak db = currentDay.dayBoard.dayBreaks[u];
                                    String str = "";
                                    if (db.startTimeSet) {
                                        str = StripFormatter.formatTime(db.cachedStartTime,
                                            fuzDoc.content.prefs.timeZone);
                                        if (prefs.scheduledEndTimes) {
                                            str += "\n";
                                            if (db.cachedEndTime > db.cachedStartTime + 1000) {
                                                str += StripFormatter.formatTime(db.cachedEndTime,
                                                    fuzDoc.content.prefs.timeZone);
                                            } else {
                                                str += " ";
                                            }
                                        }
                                    }
                                    columnsForUnitsThisDay.get(u)//
                                        .add(new TableCell()//
                                            .addParagraph(
                                                new MagicParagraph(str, prefs.getSmallFont(), Alignment.CENTER))//
                                            .setHorizontalAlignment(TextAlignment.CENTER)
                                            .setVerticalAlignment(TextAlignment.MIDDLE)//
                                            .setHeight(prefs.normalRowHeight * (prefs.scheduledEndTimes ? 2 : 1)));
                                }
                            } else {
                                // With combined days, times are shown only when the day's single
                                // unit is unit 0, read from its first day break. Any other mix of
                                // units gets an empty cell.
                                if (currentDay.unitNrs.size() == 1 && currentDay.unitNrs.get(0) == 0) {
                                    DayBreak db = currentDay.dayBoard.getFirstDayBreak();
                                    String str = "";
                                    if (db.startTimeSet) {
                                        str = StripFormatter.formatTime(db.cachedStartTime,
                                            fuzDoc.content.prefs.timeZone);
                                        if (prefs.scheduledEndTimes) {
                                            str += "\n";
                                            if (db.cachedEndTime > db.cachedStartTime + 1000) {
                                                str += StripFormatter.formatTime(db.cachedEndTime,
                                                    fuzDoc.content.prefs.timeZone);
                                            } else {
                                                str += " ";
                                            }
                                        }
                                    }
                                    firstColumnThisDay.add(new TableCell()//
                                        .addParagraph(new MagicParagraph(str, prefs.getSmallFont(), Alignment.CENTER))//
                                        .setHorizontalAlignment(TextAlignment.CENTER)
                                        .setVerticalAlignment(TextAlignment.MIDDLE)//
                                        .setHeight(prefs.normalRowHeight * (prefs.scheduledEndTimes ? 2 : 1)));
                                } else {
                                    firstColumnThisDay.add(new TableCell().addParagraph(
                                        new MagicParagraph("", prefs.getSmallFont(), Alignment.CENTER))//
                                            .setHorizontalAlignment(TextAlignment.CENTER)
                                            .setVerticalAlignment(TextAlignment.MIDDLE));
                                }
                            }
                        } else {
                            firstColumnThisDay.add(new TableCell().addParagraph( // "Off Day"
                                new MagicParagraph("", prefs.getSmallFont(), Alignment.CENTER))//
                                    .setHorizontalAlignment(TextAlignment.CENTER)
                                    .setVerticalAlignment(TextAlignment.MIDDLE));
                        }
                    }

                    // Colours each cell with the DayOrNight value computed from the unit's
                    // scheduled start and end against sunrise, sunset and the next sunrise. With
                    // combined days, only a day whose single unit is 0 is coloured.
                    if (prefs.showDayNightSymbol) {
                        if (!currentDay.scenes.isEmpty()) {
                            if (prefs.printUnitsSeparately) {
                                for (int u : currentDay.unitNrs) {
                                    DayBreak db = currentDay.dayBoard.dayBreaks[u];
                                    DayOrNight don = dayOrNightOf(sunriseLong, sunsetLong, sunriseNextDayLong, db);

                                    columnsForUnitsThisDay.get(u)//
                                        .add(new TableCell().setHorizontalAlignment(TextAlignment.CENTER)
                                            .setVerticalAlignment(TextAlignment.MIDDLE).setBackground(don.color));
                                }
                            } else {
                                if (currentDay.unitNrs.size() == 1 && currentDay.unitNrs.get(0) == 0) {
                                    DayBreak db = currentDay.dayBoard.getFirstDayBreak();
                                    DayOrNight don = dayOrNightOf(sunriseLong, sunsetLong, sunriseNextDayLong, db);

                                    firstColumnThisDay.add(new TableCell().setHorizontalAlignment(TextAlignment.CENTER)
                                        .setVerticalAlignment(TextAlignment.MIDDLE).setBackground(don.color));
                                } else {
                                    firstColumnThisDay
                                        .add(new TableCell().setHorizontalAlignment(TextAlignment.CENTER)
                                            .setVerticalAlignment(TextAlignment.MIDDLE));
                                }
                            }
                        } else {
                            firstColumnThisDay.add(new TableCell().setHorizontalAlignment(TextAlignment.CENTER) // "Off Day"
                                .setVerticalAlignment(TextAlignment.MIDDLE));
                        }
                    }

                    // Adds maxNumScenesPerDay cells to each column. Row i holds the i-th scene of
                    // the unit or day, or stays empty when it has fewer scenes. With the episode
                    // column printed, the label is the scene's getTitleFor result; otherwise it is
                    // the scene number.
                    if (prefs.printedColumns.contains(columnPrefs.idColumn)) {
                        for (int sceneIndex = 0; sceneIndex < maxNumScenesPerDay; sceneIndex++) {
                            if (!currentDay.scenes.isEmpty()) {
                                if (prefs.printUnitsSeparately) {
                                    for (int u : currentDay.unitNrs) {
                                        String str = "";
                                        if (sceneIndex < currentDay.scenesByUnit.get(u).size()) {
                                            if (prefs.printedColumns.contains(columnPrefs.episodeColumn)) {
                                                str = currentDay.scenesByUnit.get(u).get(sceneIndex)
                                                    .getTitleFor(fuzDoc, false);
                                            } else {
                                                str = currentDay.scenesByUnit.get(u).get(sceneIndex).getSceneNr();
                                            }
                                        }
                                        columnsForUnitsThisDay.get(u)//
                                            .add(new TableCell()//
                                                .addParagraph(
                                                    new MagicParagraph(str, prefs.getBoldFont(), Alignment.CENTER))//
                                                .setHorizontalAlignment(TextAlignment.CENTER)
                                                .setBorder(new Insets(1, 1, 0, 1))
                                                .setVerticalAlignment(TextAlignment.MIDDLE));
                                    }
                                } else {
                                    String str = "";
                                    if (sceneIndex < currentDay.scenes.size()) {
                                        if (prefs.printedColumns.contains(columnPrefs.episodeColumn)) {
                                            str = currentDay.scenes.get(sceneIndex).getTitleFor(fuzDoc, false);
                                        } else {
                                            str = currentDay.scenes.get(sceneIndex).getSceneNr();
                                        }
                                    }
                                    firstColumnThisDay.add(new TableCell() //
                                        .addParagraph(new MagicParagraph(str, prefs.getBoldFont(), Alignment.CENTER))//
                                        .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1))
                                        .setVerticalAlignment(TextAlignment.MIDDLE));
                                }
                            } else {
                                // no scenes
                                firstColumnThisDay.add(new TableCell() //
                                    .addParagraph(new MagicParagraph("", prefs.getBoldFont(), Alignment.CENTER))//
                                    .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1))
                                    .setVerticalAlignment(TextAlignment.MIDDLE));
                            }
                        }
                        // When no day has any scene, the loop above adds nothing, so this single
                        // empty row matches the legend's single labelled row.
                        if (maxNumScenesPerDay == 0) {
                            firstColumnThisDay.add(new TableCell() //
                                .addParagraph(new MagicParagraph("", prefs.getSmallFont()))//
                                .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1))
                                .setVerticalAlignment(TextAlignment.MIDDLE));
                        }
                    }

                    // Set rows: a tall cell rotated by 270 that lists the day's set names one per
                    // line, then a cell of normal height. Unit columns list only that unit's sets,
                    // while combined days list the sets of all units together.
                    if (prefs.printedColumns.contains(columnPrefs.setCol)) {
                        if (!currentDay.scenes.isEmpty()) {
                            if (prefs.printUnitsSeparately) {
                                for (int u : currentDay.unitNrs) {
                                    columnsForUnitsThisDay.get(u)//
                                        .add(new TableCell() //
                                            .addParagraph(new MagicParagraph(currentDay.joinFilmObjectNames(false,
                                                fuzDoc, u), prefs.getSmallFont(), Alignment.LEFT))//
                                            .setHorizontalAlignment(TextAlignment.LEFT).setBorder(new Insets(1, 1, 0, 1))//
                                            .setVerticalAlignment(TextAlignment.MIDDLE)//
                                            .setHeight(prefs.setRowHeight)//
                                            .setRotation(270));
                                    columnsForUnitsThisDay.get(u)//
                                        .add(new TableCell()//
                                            .setHorizontalAlignment(TextAlignment.LEFT).setBorder(new Insets(0, 1, 0, 1))//
                                            .setVerticalAlignment(TextAlignment.MIDDLE)//
                                            .setHeight(prefs.normalRowHeight));
                                }
                            } else {
                                firstColumnThisDay.add(new TableCell() //
                                    .addParagraph(new MagicParagraph(currentDay.joinFilmObjectNames(true, fuzDoc, -1),
                                        prefs.getSmallFont(), Alignment.LEFT))//
                                    .setHorizontalAlignment(TextAlignment.LEFT).setBorder(new Insets(1, 1, 0, 1))//
                                    .setVerticalAlignment(TextAlignment.MIDDLE)//
                                    .setHeight(prefs.setRowHeight)//
                                    .setRotation(270));
                                firstColumnThisDay.add(new TableCell()//
                                    .setHorizontalAlignment(TextAlignment.LEFT).setBorder(new Insets(0, 1, 0, 1))//
                                    .setVerticalAlignment(TextAlignment.MIDDLE)//
                                    .setHeight(prefs.normalRowHeight));
                            }
                        } else {
                            // "off day"
                            firstColumnThisDay.add(new TableCell() //
                                .addParagraph(new MagicParagraph("", prefs.getSmallFont(), Alignment.LEFT))//
                                .setHorizontalAlignment(TextAlignment.LEFT).setBorder(new Insets(1, 1, 0, 1))//
                                .setHeight(prefs.setRowHeight)//
                                .setVerticalAlignment(TextAlignment.MIDDLE)//
                                .setRotation(270));
                            firstColumnThisDay.add(new TableCell()//
                                .setHorizontalAlignment(TextAlignment.LEFT).setBorder(new Insets(0, 1, 0, 1))//
                                .setVerticalAlignment(TextAlignment.MIDDLE)//
                                .setHeight(prefs.normalRowHeight));
                        }
                    }

                    // Adds exactly maxNumMoodsPerDay cells per column, taken from the day's or
                    // unit's distinct moods and padded with empty cells. getMoods uses the same
                    // counting as the maximum, so no mood is cut off.
                    if (prefs.printedColumns.contains(columnPrefs.moodColumn)) {
                        if (!currentDay.scenes.isEmpty()) {
                            if (prefs.printUnitsSeparately) {
                                for (int u : currentDay.unitNrs) {
                                    List<String> moodsList = currentDay.getMoods(false, fuzDoc, u);
                                    for (int m = 0; m < maxNumMoodsPerDay; m++) {
                                        columnsForUnitsThisDay.get(u)//
                                            .add(new TableCell() //
                                                .addParagraph(new MagicParagraph(
                                                    m < moodsList.size() ? moodsList.get(m) : "",
                                                    prefs.getSmallFont(), Alignment.CENTER))//
                                                .setHorizontalAlignment(TextAlignment.CENTER)
                                                .setBorder(new Insets(1, 1, 0, 1))
                                                .setVerticalAlignment(TextAlignment.MIDDLE));
                                    }
                                }
                            } else {
                                List<String> moodsList = currentDay.getMoods(true, fuzDoc, -1);
                                for (int m = 0; m < maxNumMoodsPerDay; m++) {
                                    firstColumnThisDay.add(new TableCell() //
                                        .addParagraph(new MagicParagraph(m < moodsList.size() ? moodsList.get(m) : "",
                                            prefs.getSmallFont(), Alignment.CENTER))//
                                        .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1))//
                                        .setVerticalAlignment(TextAlignment.MIDDLE));
                                }
                            }
                        } else {
                            // "off day"
                            for (int m = 0; m < maxNumMoodsPerDay; m++) {
                                firstColumnThisDay.add(new TableCell() //
                                    .addParagraph(new MagicParagraph("", prefs.getSmallFont(), Alignment.CENTER))//
                                    .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1))//
                                    .setVerticalAlignment(TextAlignment.MIDDLE));
                            }
                        }
                    }

                    // Adds exactly maxNumScriptDaysPerDay cells per column, padded the same way.
                    // getScriptDays counts like the maximum, so every script day fits.
                    if (prefs.printedColumns.contains(columnPrefs.scriptDayColumn)) {
                        if (!currentDay.scenes.isEmpty()) {
                            if (prefs.printUnitsSeparately) {
                                for (int u : currentDay.unitNrs) {
                                    List<String> scriptDaysList = currentDay.getScriptDays(false, fuzDoc, u);
                                    for (int m = 0; m < maxNumScriptDaysPerDay; m++) {
                                        columnsForUnitsThisDay.get(u)//
                                            .add(new TableCell() //
                                                .addParagraph(new MagicParagraph(
                                                    m < scriptDaysList.size() ? scriptDaysList.get(m) : "",
                                                    prefs.getSmallFont(), Alignment.CENTER))//
                                                .setHorizontalAlignment(TextAlignment.CENTER)
                                                .setBorder(new Insets(1, 1, 0, 1))
                                                .setVerticalAlignment(TextAlignment.MIDDLE));
                                    }
                                }
                            } else {
                                List<String> scriptDaysList = currentDay.getScriptDays(true, fuzDoc, -1);
                                for (int m = 0; m < maxNumScriptDaysPerDay; m++) {
                                    firstColumnThisDay.add(new TableCell() //
                                        .addParagraph(new MagicParagraph(m < scriptDaysList.size() ? scriptDaysList.get(m) : "",
                                            prefs.getSmallFont(), Alignment.CENTER))//
                                        .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1))//
                                        .setVerticalAlignment(TextAlignment.MIDDLE));
                                }
                            }
                        } else {
                            // "off day"
                            for (int m = 0; m < maxNumScriptDaysPerDay; m++) {
                                firstColumnThisDay.add(new TableCell() //
                                    .addParagraph(new MagicParagraph("", prefs.getSmallFont(), Alignment.CENTER))//
                                    .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1))//
                                    .setVerticalAlignment(TextAlignment.MIDDLE));
                            }
                        }
                    }

                    // Adds one row per printed countable column, in visible order. Unit columns
                    // read their unit's day-break cache, and combined days read the whole day's
                    // cache; the 0 passed as the unit number in the combined call is not read by
                    // formatCountables.
                    for (CountableColumn cc : Iterables.filter(ColumnActions.getVisibleColumns(fuzDoc),
                        CountableColumn.class)) {
                        if (prefs.printedColumns.contains(cc)) {
                            if (!currentDay.scenes.isEmpty()) {
                                if (prefs.printUnitsSeparately) {
                                    for (int u : currentDay.unitNrs) {
                                        columnsForUnitsThisDay.get(u)//
                                            .add(new TableCell() //
                                                .addParagraph(new MagicParagraph(
                                                    currentDay.formatCountables(false, fuzDoc, u, cc),
                                                    prefs.getSmallFont(), Alignment.CENTER))//
                                                .setHorizontalAlignment(TextAlignment.CENTER)
                                                .setBorder(new Insets(1, 1, 0, 1))
                                                .setVerticalAlignment(TextAlignment.MIDDLE));
                                    }
                                } else {
                                    firstColumnThisDay.add(new TableCell() //
                                        .addParagraph(new MagicParagraph(
                                            currentDay.formatCountables(true, fuzDoc, 0, cc),
                                            prefs.getSmallFont(), Alignment.CENTER))//
                                        .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1))//
                                        .setVerticalAlignment(TextAlignment.MIDDLE));
                                }
                            } else {
                                // "off day"
                                firstColumnThisDay.add(new TableCell() //
                                    .addParagraph(
                                        new MagicParagraph("", prefs.getSmallFont(), Alignment.CENTER))
                                    .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1))//
                                    .setVerticalAlignment(TextAlignment.MIDDLE));
                            }
                        }
                    }

                    // Each category section repeats the legend's layout per day: a spacer cell, an
                    // amber summary cell and one cell per collected item. It uses the same skip
                    // rules as the legend, so both sides get the same number of rows.
                    for (CategoryColumn categoryColumn : ColumnActions.getVisibleCategoryColumns(fuzDoc)) {
                        if (!prefs.printedColumns.contains(categoryColumn) || categoryColumn == columnPrefs.setCol) {
                            continue;
                        }
                        Collection<CategoryItem> items = itemsPerCategory.get(categoryColumn);
                        if (!items.isEmpty()) {
                            if (prefs.printUnitsSeparately && !currentDay.scenes.isEmpty()) {
                                for (int u : currentDay.unitNrs) {
                                    columnsForUnitsThisDay.get(u)//
                                        .add(new TableCell() //
                                            .addParagraph(new MagicParagraph("", prefs.getSmallFont()))//
                                            .setHorizontalAlignment(TextAlignment.CENTER)
                                            .setBorder(new Insets(1, 1, 0, 1)).setVerticalAlignment(TextAlignment.MIDDLE));
                                }
                            } else {
                                firstColumnThisDay.add(new TableCell() //
                                    .addParagraph(new MagicParagraph("", prefs.getSmallFont()))//
                                    .setHorizontalAlignment(TextAlignment.CENTER)
                                    .setBorder(new Insets(1, 1, 0, 1)).setVerticalAlignment(TextAlignment.MIDDLE));
                            }

                            if (prefs.printUnitsSeparately && !currentDay.scenes.isEmpty()) {
                                for (int u : currentDay.unitNrs) {
                                    String str = "";
                                    // With printItemCount, the amber cell shows the count cached
                                    // for this category on the unit's day break. A count of 0
                                    // shows nothing.
                                    if (prefs.categoryPrefs.get(categoryColumn).printItemCount) {
                                        int count = currentDay.dayBoard.dayBreaks[u].cachedFilmObjectCount
                                            .getOrDefault(categoryColumn, 0);
                                        str = count > 0 ? (count + "") : "";
                                    }
                                    columnsForUnitsThisDay.get(u)//
                                        .add(new TableCell() //
                                            .addParagraph(new MagicParagraph(str, prefs.getSmallFont(), Alignment.CENTER))//
                                            .setHorizontalAlignment(TextAlignment.CENTER)
                                            .setBorder(new Insets(1, 1, 0, 1)).setVerticalAlignment(TextAlignment.MIDDLE)
                                            .setBackground(amber));
                                }
                            } else {
                                String str = "";
                                // Combined days read the count from the day's categoryCache
                                // instead.
                                if (prefs.categoryPrefs.get(categoryColumn).printItemCount) {
                                    int count = currentDay.dayBoard.categoryCache.getOrDefault(categoryColumn, 0);
                                    str = count > 0 ? (count + "") : "";
                                }
                                firstColumnThisDay.add(new TableCell() //
                                    .addParagraph(new MagicParagraph(str, prefs.getSmallFont(), Alignment.CENTER))//
                                    .setHorizontalAlignment(TextAlignment.CENTER).setBorder(new Insets(1, 1, 0, 1))//
                                    .setVerticalAlignment(TextAlignment.MIDDLE).setBackground(amber));
                            }

                            for (CategoryItem it : items) {
                                if (it instanceof FilmObject) {
                                    FilmObject filmObject = (FilmObject) it;

                                    // Blocking is checked only when printBlockingTimes is on, and
                                    // full blocking only when the object is blocked somewhere that
                                    // day. The diagonals drawn below match the legend's blocking
                                    // rows.
                                    boolean blockedAnywhereAtThisDay = false;
                                    boolean blockedEntirely = false;
                                    if (prefs.printBlockingTimes) {
                                        blockedAnywhereAtThisDay = FilmObjectActions.isBlockedOnDay(filmObject,
                                            timeZone, currentDay.dayBoard.getDateMidnightUTC());
                                        if (blockedAnywhereAtThisDay) {
                                            blockedEntirely = FilmObjectActions.isFullyBlockedOnDay(filmObject,
                                                timeZone, currentDay.dayBoard.getDateMidnightUTC());
                                        }
                                    }

                                    if (prefs.printUnitsSeparately && !currentDay.scenes.isEmpty()) {
                                        for (int u : currentDay.unitNrs) {
                                            TableCell mc = new TableCell();
                                            String str = "";
                                            // Counted categories show the highest count of the
                                            // object in any one scene of this unit, or nothing for
                                            // 0. Example: scenes counting 2, 0 and 3 show 3. Other
                                            // categories show the object's prefix when any scene
                                            // of the unit contains the object.
                                            if (categoryColumn.count) {
                                                int maxCount = currentDay.scenesByUnit.get(u) //
                                                    .stream() //
                                                    .map(s -> FilmObjectActions.filmObjectCountInStrip(s, filmObject))
                                                    .reduce(Integer::max).orElse(0);
                                                str = maxCount > 0 ? (maxCount + "") : "";
                                                if (maxCount > 0) {
                                                    // Numeric content is set only for positive counts;
                                                    // non-counted cells get the prefix or the empty
                                                    // string as content.
                                                    mc.setContent(maxCount);
                                                }
                                            } else { // show category entry
                                                str = currentDay.scenesByUnit.get(u) //
                                                    .stream() //
                                                    .anyMatch(s -> s.filmobjects.contains(filmObject)) //
                                                        ? filmObject.prefix
                                                        : "";
                                                mc.setContent(str);
                                            }
                                            mc.setVerticalAlignment(TextAlignment.MIDDLE)
                                                .setHorizontalAlignment(TextAlignment.CENTER)
                                                .setBorder(new Insets(1, 1, 0, 1));
                                            TextElement chunk = new TextElement(str, prefs.getSmallFont());
                                            // Highlight colours apply only to non-empty cells,
                                            // when highlightElements is on and the object has at
                                            // least one highlight colour. The other colour may
                                            // then be null.
                                            if (!str.isEmpty() && prefs.highlightElements
                                                && (filmObject.highlightFg != null
                                                || filmObject.highlightBg != null)) {
                                                chunk.foreground = filmObject.highlightFg;
                                                mc.backgroundColor = filmObject.highlightBg;
                                            }
                                            // The text goes into a TextElement so that its
                                            // foreground can be coloured separately from the cell
                                            // background.
                                            MagicParagraph paragraph = new MagicParagraph();
                                            paragraph.addElement(chunk);
                                            paragraph.setAlignment(Alignment.CENTER);
                                            mc.addParagraph(paragraph);
                                            if (blockedAnywhereAtThisDay) {
                                                mc.setDiagonalUp(1);
                                                if (blockedEntirely) {
                                                    mc.setDiagonalDown(1);
                                                }
                                            }
                                            columnsForUnitsThisDay.get(u).add(mc);
                                        }
                                    } else {
                                        // Applies the same cell logic to combined days, over all
                                        // scenes of the day instead of one unit's.
                                        TableCell mc = new TableCell();
                                        String str = "";
                                        if (categoryColumn.count) {
                                            int maxCount = currentDay.scenes //
                                                .stream() //
                                                .map(s -> FilmObjectActions.filmObjectCountInStrip(s, filmObject))
                                                .reduce(Integer::max).orElse(0);
                                            str = maxCount > 0 ? (maxCount + "") : "";
                                            if (maxCount > 0) {
                                                mc.setContent(maxCount);
                                            }
                                        } else { // show category entry
                                            str = currentDay.scenes //
                                                .stream() //
                                                .anyMatch(s -> s.filmobjects.contains(filmObject)) //
                                                    ? filmObject.prefix
                                                    : "";
                                            mc.setContent(str);
                                        }
                                        mc.setHorizontalAlignment(TextAlignment.CENTER)
                                            .setVerticalAlignment(TextAlignment.MIDDLE)
                                            .setBorder(new Insets(1, 1, 0, 1));
                                        TextElement chunk = new TextElement(str, prefs.getSmallFont());
                                        if (!str.isEmpty() && prefs.highlightElements
                                            && (filmObject.highlightFg != null
                                            || filmObject.highlightBg != null)) {
                                            mc.backgroundColor = filmObject.highlightBg;
                                            chunk.foreground = filmObject.highlightFg;
                                        }
                                        MagicParagraph paragraph = new MagicParagraph();
                                        paragraph.setAlignment(Alignment.CENTER);
                                        paragraph.addElement(chunk);
                                        mc.addParagraph(paragraph);
                                        if (blockedAnywhereAtThisDay) {
                                            mc.setDiagonalUp(1);
                                            if (blockedEntirely) {
                                                mc.setDiagonalDown(1);
                                            }
                                        }
                                        firstColumnThisDay.add(mc);
                                    }

                                } else {
                                    // Folder rows stay empty in the day columns: one top-aligned
                                    // cell per unit column, or one in the single column.
                                    if (prefs.printUnitsSeparately && !currentDay.scenes.isEmpty()) {
                                        for (int u : currentDay.unitNrs) {
                                            columnsForUnitsThisDay.get(u)//
                                                .add(new TableCell() //
                                                    .addParagraph(new MagicParagraph("", prefs.getSmallFont()))//
                                                    .setHorizontalAlignment(TextAlignment.CENTER)
                                                    .setBorder(new Insets(1, 1, 0, 1))
                                                    .setVerticalAlignment(TextAlignment.TOP));
                                        }
                                    } else {
                                        firstColumnThisDay.add(new TableCell() //
                                            .addParagraph(new MagicParagraph("", prefs.getSmallFont()))//
                                            .setHorizontalAlignment(TextAlignment.CENTER)
                                            .setBorder(new Insets(1, 1, 0, 1))
                                            .setVerticalAlignment(TextAlignment.TOP));
                                    }
                                }
                            }
                        }
                    }

                    // The repeated date rows put the prepared weekday and date cells into the
                    // first column. Each other unit column gets two placeholder cells, matching
                    // the legend's two repeated rows.
                    if (prefs.repeatDateRows) {
                        firstColumnThisDay.add(weekdayCellForBottom);
                        firstColumnThisDay.add(dayCellForBottom);

                        if (prefs.printUnitsSeparately && !currentDay.scenes.isEmpty()) {
                            for (int u : currentDay.unitNrs) {
                                List<TableCell> unitColumn = columnsForUnitsThisDay.get(u);
                                if (unitColumn == firstColumnThisDay) {
                                    continue;
                                }

                                unitColumn.add(new TableCell());
                                unitColumn.add(new TableCell());
                            }
                        }
                    }

                    // Unit columns are appended in unitNrs order, the same order in which their
                    // widths were listed; a single-column day appends firstColumnThisDay. Any
                    // fixed-date column was appended before these, so it sits to their left.
                    if (!columnsForUnitsThisDay.isEmpty()) {
                        for (int u : currentDay.unitNrs) {
                            allColumns.add(columnsForUnitsThisDay.get(u));
                        }
                    } else {
                        allColumns.add(firstColumnThisDay);
                    }
                    // Pads the marker column to this day's height. When it was created while
                    // allColumns was still empty, it starts with no cells and gets all of them
                    // here.
                    if (fixedDateColumn != null) {
                        while (fixedDateColumn.size() < firstColumnThisDay.size()) {
                            fixedDateColumn.add(new TableCell());
                        }
                    }

                    // Greys off days: every cell after the month row, or after the week and month
                    // rows, whose background is unset or white turns grey. Amber date cells keep
                    // their colour. The skipped rows stay as they are because their cells may be
                    // span cells covering neighbouring days.
                    if (currentDay.scenes.isEmpty()) {
                        firstColumnThisDay.stream().skip(prefs.showCalendarWeek ? 2 : 1).forEach(cell -> {
                            if (cell.backgroundColor == null || cell.backgroundColor == Color.white) {
                                cell.backgroundColor = ColorPalette.forShade(500).grey();
                            }
                        });

                    }
                }

            }

            // The filler column is appended last, with as many empty cells as the first column, so
            // it takes the remaining percentage at the right edge.
            if (containsLastEmptyColumn) {
                List<TableCell> lastColumn = new ArrayList<>();
                for (int i = 0; i < allColumns.get(0).size(); i++) {
                    lastColumn.add(new TableCell());
                }
                allColumns.add(lastColumn);
            }

            //
            // Check if all columns have the same amount of cells
            //
            int cellCount = allColumns.get(0).size();
            // Any column whose cell count differs from the first stops printing with an
            // IllegalStateException that names the column index and both counts. A row block added
            // to the legend or to one day column but not to the others triggers it.
            for (int i = 0; i < allColumns.size(); i++) {
                List<TableCell> column = allColumns.get(i);
                if (column.size() != cellCount) {
                    throw new IllegalStateException("All Columns must have the same cell count! This column(" + i + "): "
                        + column.size() + " (1st column:" + cellCount + ")");
                }
            }

            //
            // Finally, join the bits and pieces togther...
            //
            int stillSpanning = 0;
            // Adds cells row by row, left to right. Heights other than setRowHeight or twice
            // normalRowHeight are reset to normalRowHeight, so only set rows and two-line time
            // rows stay taller.
            for (int row = 0; row < cellCount; row++) {
                for (int col = 0; col < allColumns.size(); col++) {
                    List<TableCell> column = allColumns.get(col);
                    TableCell cell = column.get(row);
                    if (cell.height != prefs.setRowHeight && cell.height != prefs.normalRowHeight * 2) {
                        cell.height = prefs.normalRowHeight;
                    }
                    // Every cell's border field is assigned a fresh inset set below, starting from
                    // 1 on all sides and adjusted for spans.
                    java.awt.Insets border = new java.awt.Insets(1, 1, 1, 1);
                    if (columnIndicesToInsertFixedDaySignsBefore.contains(col)) {
                        border.left = 4;
                    }
                    // A cell with colspan n covers the next n cells: those lose their left border,
                    // and every cell in the span except the last loses its right border. Example:
                    // a legend cell with colspan 2 followed by col1 and col2 gives the first cell
                    // right 0, col1 left 0 and right 0, and col2 left 0 with its right border
                    // kept.
                    if (stillSpanning > 0) {
                        border.left = 0;
                        stillSpanning--;
                    }
                    if (cell.colspan > 0) {
                        stillSpanning = cell.colspan;
                    }
                    if (stillSpanning > 0) {
                        border.right = 0;
                    }
                    cell.border = border;
                    table.addCell(cell);
                    table.fixedHeight = true;

                }
            }
            // Columns 0 to 3 are marked for auto sizing on every page; on the first page these are
            // the legend columns.
            table.addAutoSizeColumn(0);
            table.addAutoSizeColumn(1);
            table.addAutoSizeColumn(2);
            table.addAutoSizeColumn(3);
            doc.addTable(table);

            // Every page's table, including the last one, is followed by a page break.
            doc.newPage();
        }

        return doc;
    }

    /**
     * Lists the category's items with folder contents, in the order listItemsWithFolderContents
     * gives. Film objects used by no printed scene are removed first, then folders for which
     * containsAny finds none of their fos in what remains. Example: folder F holding A and B, with
     * only B used, keeps F and B; if neither is used, F goes too. Items that are neither film
     * objects nor folders stay.
     */
    private List<CategoryItem> collectPrintedItems(CategoryColumn categoryColumn,
        Collection<Scene> allScenesPrinted) {
        List<CategoryItem> allItems = FilmObjectActions.listItemsWithFolderContents(categoryColumn.cat);
        allItems.removeIf(item -> item instanceof FilmObject && !allScenesPrinted.stream()
            .anyMatch(scene -> scene.filmobjects.contains(item)));
        // Folders are collected first and removed afterwards, so the loop never changes the list
        // it iterates over.
        Set<Folder> folderWithoutUsedFilmObjects = new HashSet<>();
        for (Folder folder : Iterables.filter(allItems, Folder.class)) {
            if (!CollectionUtils2.containsAny(allItems, folder.fos)) {
                folderWithoutUsedFilmObjects.add(folder);
            }
        }
        allItems.removeAll(folderWithoutUsedFilmObjects);
        return allItems;
    }

    /**
     * One output page. It holds its days both as a list, used for the column widths, and as an
     * index range into the days list, used when filling cells. lastDayIndex is set to -1 for a new
     * page, so a page without days fills no day columns.
     */
    class Page {
        public int firstDayIndex;
        public int lastDayIndex;
        public List<Day> days = new ArrayList<>();
    }

    /**
     * One calendar date of the schedule: its virtual day break, the units shown that day in
     * ascending order, all of its scenes in unit order, and the same scenes grouped by unit. The
     * helper methods answer either for all units together or for one unit number. A unit missing
     * from scenesByUnit gives an empty list, as Guava's multimap get does.
     */
    class Day {
        public VirtualDayStrip dayBoard;
        public List<Integer> unitNrs = new ArrayList<>();
        public List<Scene> scenes = new ArrayList<>();
        public ArrayListMultimap<Integer, Scene> scenesByUnit = ArrayListMultimap.create();

        /**
         * Finds the set film object of each scene through StripCounter.findSetFilmObject, skipping
         * scenes without one and repeats. It joins the names with newlines in order of first
         * appearance. Example: scenes in sets Kitchen, Hall and Kitchen give two lines, Kitchen
         * then Hall.
         */
        public String joinFilmObjectNames(boolean forAllUnitsTogether, FuzDocument fuzDoc, int optionalUnitNr) {
            List<Scene> listToCheck;
            if (forAllUnitsTogether) {
                listToCheck = scenes;
            } else {
                listToCheck = scenesByUnit.get(optionalUnitNr);
            }
            List<FilmObject> sets = new ArrayList<>();
            for (Scene s : listToCheck) {
                FilmObject set = StripCounter.findSetFilmObject(s, fuzDoc);
                if (set != null && !sets.contains(set)) {
                    sets.add(set);
                }
            }
            return sets.stream().map(FilmObject::getName).collect(Collectors.joining("\n"));
        }

        /**
         * Returns distinct mood names in scene order, without the dash placeholder. Because the
         * maximum row count was computed the same way per unit or per day, the list never has more
         * entries than the mood rows.
         */
        public List<String> getMoods(boolean forAllUnitsTogether, FuzDocument fuzDoc, int optionalUnitNr) {
            List<Scene> listToCheck;
            if (forAllUnitsTogether) {
                listToCheck = scenes;
            } else {
                listToCheck = scenesByUnit.get(optionalUnitNr);
            }
            return listToCheck.stream() //
                .map(s -> s.getMoodName(fuzDoc)) //
                .filter(mood -> !mood.equals("-")) //
                .distinct() //
                .collect(Collectors.toList());
        }

        /**
         * Returns distinct script days in scene order, dropping blank and whitespace-only values,
         * with the same guarantee against the script-day row count.
         */
        public List<String> getScriptDays(boolean forAllUnitsTogether, FuzDocument fuzDoc, int optionalUnitNr) {
            List<Scene> listToCheck;
            if (forAllUnitsTogether) {
                listToCheck = scenes;
            } else {
                listToCheck = scenesByUnit.get(optionalUnitNr);
            }
            return listToCheck.stream() //
                .map(s -> s.getScriptDay()) //
                .filter(sd -> !sd.trim().isEmpty()) //
                .distinct() //
                .collect(Collectors.toList());
        }

        /**
         * Formats one countable column's cached sum according to the column's type. With all units
         * together it reads the day's countablesCache, and optionalUnitNr is ignored; otherwise it
         * reads the given unit's day break.
         */
        public String formatCountables(boolean forAllUnitsTogether, FuzDocument fuzDoc, int optionalUnitNr,
            CountableColumn cc) {
            if (forAllUnitsTogether) {
                return CountableFormat.formatCountable(dayBoard.countablesCache.get(cc), cc.prefs.columnType);
            } else {
                return CountableFormat.formatCountable(dayBoard.dayBreaks[optionalUnitNr].cachedCountablesSum.get(cc),
                    cc.prefs.columnType);
            }
        }
    }

    /**
     * Classifies a unit's scheduled span against daylight. Its color becomes the background of the
     * day-or-night cells, and white, gray and black match the legend's swatches.
     */
    enum DayOrNight {
        DAY("\u2600\ufe0e", Color.white), //
        DAY_AND_NIGHT("\u2600\ufe0e\u263d", Color.gray), //
        NIGHT("\u263d", Color.black);

        public final String symbol;
        public final Color color;

        DayOrNight(String symbol, Color color) {
            this.symbol = symbol;
            this.color = color;
        }
    }

    /**
     * Returns DAY unless a start time is set and the end lies more than one second after the
     * start. The strict checks run in order: NIGHT when the span is after sunset and before the
     * next sunrise, or wholly before sunrise; DAY_AND_NIGHT when it crosses sunrise, sunset or the
     * next sunrise; otherwise DAY. Example with sunrise 06:00 and sunset 20:00: 21:00 to 23:00 is
     * NIGHT, 18:00 to 22:00 is DAY_AND_NIGHT, and 08:00 to 17:00 is DAY.
     */
    private static DayOrNight dayOrNightOf(long sunriseLong, long sunsetLong, long sunriseNextDayLong, DayBreak db) {
        if (db.startTimeSet && db.cachedEndTime > db.cachedStartTime + 1000) {
            if (db.cachedStartTime > sunsetLong && db.cachedEndTime < sunriseNextDayLong) {
                return DayOrNight.NIGHT;
            }
            if (db.cachedStartTime < sunriseLong && db.cachedEndTime < sunriseLong) {
                return DayOrNight.NIGHT;
            }
            // These checks are reached only when neither night case matched, so a span that starts
            // before sunrise here ends after it.
            if (db.cachedStartTime < sunriseLong && db.cachedEndTime > sunriseLong) {
                return DayOrNight.DAY_AND_NIGHT;
            }
            if (db.cachedStartTime < sunsetLong && db.cachedEndTime > sunsetLong) {
                return DayOrNight.DAY_AND_NIGHT;
            }
            if (db.cachedStartTime < sunriseNextDayLong && db.cachedEndTime > sunriseNextDayLong) {
                return DayOrNight.DAY_AND_NIGHT;
            }
        }
        return DayOrNight.DAY;
    }

    class CountCache {
        public int count = 0;
        public SortedMap<String, Integer> countsByName = new TreeMap<>();
        public Map<FilmObject, Integer> countsByFilmObject = new HashMap<>();
    }
}
