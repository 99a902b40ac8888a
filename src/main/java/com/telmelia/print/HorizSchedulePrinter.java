/*
 * Renders a schedule board into a MagicWriter document as a series of tables, usually one small
 * table per printed strip. decorate picks one of three paths. Side-by-side unit printing lays out
 * each day of every selected unit either as columns of one outer table, or as per-unit table lists
 * padded with spacers so that days line up from page to page. Grid printing writes a title row
 * followed by every strip. Regular printing writes the board one day at a time. Each path gathers
 * strips with collectPrintedStrips or collectPrintedUnitStrips, cuts them into days with
 * takeStripsUntilNextDay (which removes what it returns from the source list), turns them into
 * tables with createTables and writes them with addTables or doc.addTable.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.layout.PrintLayouts;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.BigSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.GridSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.print.boardentries.BoardEntry;
import com.telmelia.print.boardentries.BreakEntry;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import junit.framework.Assert;

public class HorizSchedulePrinter extends BasePrinter {

    /**
     * Writes the board of fuzDoc into doc and returns the same writer; when no board is found, or
     * side-by-side printing is requested for a board that is not a NormalBoard, nothing is added.
     */
    @Override
    public MagicWriter decorate(final MagicWriter doc, final FuzDocument fuzDoc, final PrintPrefs argPrefs, final PrintDestination argDest) throws DocumentException {

        ExportableBoard nb = BoardCtrl.getBoard(fuzDoc);

        if (nb == null) {
            // no board for report found - cancel
            return doc;
        }

        // The cast throws ClassCastException for any other prefs type, so callers must pass
        // HorizSchedulePrintPrefs or one of its subclasses (the grid and big variants are tested
        // below).
        HorizSchedulePrintPrefs prefs = (HorizSchedulePrintPrefs) argPrefs;

        if (prefs.printUnitsSideBySide) {
            /** --------- ------------------ -------- SIDE BY SIDE UNIT PRINTING -------  --------------------- ------- **/

            if (!(nb instanceof NormalBoard)) {
                return doc;
            }
            NormalBoard nobo = (NormalBoard) nb;

            // Slot u matches the unit board at index u. A null slot marks a unit that is not
            // selected, and every later loop skips null slots. An empty or null optUnitBoardNrs
            // selects every unit; otherwise each entry is compared against the zero-based index u.
            List<SerializableStrip>[] stripsForUnits = new ArrayList[nobo.unitBoards.size()];

            for (int u = 0; u < stripsForUnits.length; u++) {
                if (prefs.optUnitBoardNrs == null || prefs.optUnitBoardNrs.isEmpty() || prefs.optUnitBoardNrs.contains(u)) {
                    stripsForUnits[u] = collectPrintedUnitStrips(prefs, fuzDoc, nobo.unitBoards.get(u));
                }
            }
            // An AssertionFailedError aborts the whole print when the selected units disagree on
            // the order or dates of their day breaks, because the per-day alignment below would
            // then pair different dates.
            Assert.assertTrue(haveEqualDayBreaks(stripsForUnits));

            // Each selected unit's table list starts with its "Unit n" title table. The
            // one-page-in-columns branch writes its own caption row instead and does not write
            // these lists.
            List<MagicTable>[] tablesForUnits = new ArrayList[stripsForUnits.length];

            for (int u = 0; u < stripsForUnits.length; u++) {
                if (stripsForUnits[u] != null) {
                    tablesForUnits[u] = new ArrayList<>();
                    tablesForUnits[u].add(createUnitTitleTable(prefs, u));
                }
            }

            // The start and end dates are compared by == against each day break's
            // cachedDateMidnightUTC, so a marker appears only when a day starts with a DayBreak
            // whose date exactly equals one of them.
            long shootingStartDate = BoardCtrl.getShootingStartDate(nobo);
            long shootingEndDate = BoardCtrl.getShootingEndDate(nobo);

            if (prefs.printUnitsOnePageInColumns) {
                // the units are displaying the information in one page in columns

                List<Strip> stripsPrintedInAllUnits = new ArrayList<>();

                for (List<SerializableStrip> strips : stripsForUnits) {
                    if (strips != null) {
                        stripsPrintedInAllUnits.addAll(strips);
                    }
                }

                if (prefs.printLegend) {
                    addLegend(doc, fuzDoc, prefs, stripsPrintedInAllUnits);
                }

                // The flag is false on the first pass so no blank page comes before the first day.
                // From then on it holds pageBreakAfterDays, so the page break comes before each
                // following day, not after the last one.
                final boolean[] pageBreakRequired = {false};
                boolean[] printUnitsTitles = new boolean[1];
                printUnitsTitles[0] = true;

                // Gives the column count of the outer table. Example: with 3 unit boards and only
                // units 0 and 2 selected, the count is 2, and the columns fill in unit order.
                int numberOfUnitsPrinted = (int) Arrays.stream(stripsForUnits).filter(sfu -> sfu != null).count();

                // Each pass consumes one day from every selected unit. A unit that has run out
                // still gets an empty bordered cell (takeStripsUntilNextDay returns an empty
                // list), so every row keeps exactly numberOfUnitsPrinted cells.
                while (Arrays.stream(stripsForUnits).filter(sfu -> sfu != null).anyMatch(sfu -> !sfu.isEmpty())) {

                    MagicTable outerTable = createUnitColumnsTable(prefs, numberOfUnitsPrinted);  // erzeuge äußere Tabelle mit n Spalten für n Unit-Bretter

                    // Only the first outer table gets the caption row; the flag is cleared after
                    // one use.
                    if (printUnitsTitles[0]) {
                        for (int u = 0; u < stripsForUnits.length; u++) {
                            // fill first row with "Unit X" captions
                            if (stripsForUnits[u] != null) {
                                // Units are numbered from 1 in the caption. The cell height is 1.5
                                // times the big font size, rounded; with a 12pt font that gives
                                // 18.
                                TableCell cell = new TableCell(Translator.format("_UnitX", u + 1), prefs.getBigFont(), MagicParagraph.Alignment.CENTER, TextAlignment.MIDDLE);
                                cell.height = Math.round(prefs.getBigFont().getSize() * 1.5f);
                                outerTable.addCell(cell);
                            }
                        }
                        printUnitsTitles[0] = false;
                    }

                    int[] heightForUnits = new int[stripsForUnits.length];
                    for (Integer u = 0; u < stripsForUnits.length; u++) {
                        if (stripsForUnits[u] != null) {

                            // One bordered cell per unit per day. The marker, the strip tables and
                            // the closing marker are stacked inside it as paragraphs, in that
                            // order.
                            final TableCell cell = new TableCell();
                            cell.border = new Insets(1,1,1,1);
                            // erzeuge für jedes Unit-Board eine Tabelle und fülle es mit Inhalt

                            // take only the strips of one day
                            List<SerializableStrip> stripsForDay = (List<SerializableStrip>) (List) takeStripsUntilNextDay((List<Strip>) (List) stripsForUnits[u]);

                            // The start marker is only added when the print range is not
                            // SHOOTING_AREA and the day's first strip is a real DayBreak. A day
                            // led by a VirtualDayStrip never gets a marker here.
                            if (prefs.printingRange != PrintRange.SHOOTING_AREA && !stripsForDay.isEmpty() && stripsForDay.get(0) instanceof DayBreak) {
                                DayBreak db = (DayBreak) stripsForDay.get(0);
                                if (db.cachedDateMidnightUTC == shootingStartDate) {
                                    MagicTable shootingPeriodMarkerTable = createShootingPeriodMarkerTable(prefs, true);
                                    cell.addParagraph(new MagicParagraph(shootingPeriodMarkerTable));
                                }
                            }

                            // A null page selects the normal, non-grid layouts inside
                            // createTables.
                            List<MagicTable> tablesToAdd = createTables(prefs, fuzDoc, null, (List<Strip>) (List) stripsForDay); // add strips to tables
                            tablesToAdd.forEach(table -> {
                                // Page breaks are allowed inside these nested tables, so a long
                                // day can flow across pages inside its column cell.
                                table.setAvoidPageBreakInsideRows(false);
                                table.setAvoidPageBreakInsideTable(false);
                                cell.addParagraph(new MagicParagraph(table));
                            });

                            // Same test as above, but with the end date; the end marker is placed
                            // after the day's strip tables.
                            if (prefs.printingRange != PrintRange.SHOOTING_AREA && !stripsForDay.isEmpty() && stripsForDay.get(0) instanceof DayBreak) {
                                DayBreak db = (DayBreak) stripsForDay.get(0);
                                if (db.cachedDateMidnightUTC == shootingEndDate) {
                                    MagicTable shootingPeriodMarkerTable = createShootingPeriodMarkerTable(prefs, false);
                                    cell.addParagraph(new MagicParagraph(shootingPeriodMarkerTable));
                                }
                            }
                            outerTable.addCell(cell);
                        }
                    }
                    if (pageBreakRequired[0]) {
                        doc.newPage();
                    }
                    doc.addTable(outerTable);

                    // The flag only takes effect on the next pass, and the loop ends after the
                    // last day, so no trailing page break is added.
                    pageBreakRequired[0] = prefs.pageBreakAfterDays; // whether to add a page break for the next days
                }
            } else {
                // SIDE BY SIDE PRINTS EACH UNIT ON NEW PAGE

                while (Arrays.stream(stripsForUnits).filter(sfu -> sfu != null).anyMatch(sfu -> !sfu.isEmpty())) {
                    // fülle für jedes Unit-Board mir je einer Tabelle

                    int[] heightForUnits = new int[stripsForUnits.length];

                    // This branch only collects tables. Per day, each unit's tables are appended
                    // to its own list and their height is measured so the shorter units can be
                    // padded below.
                    for (Integer u = 0; u < stripsForUnits.length; u++) {
                        if (stripsForUnits[u] != null) {

                            List<SerializableStrip> stripsForDay = (List<SerializableStrip>) (List) takeStripsUntilNextDay((List<Strip>) (List) stripsForUnits[u]);

                            List<MagicTable> tablesToAdd = createTables(prefs, fuzDoc, null, (List<Strip>) (List) stripsForDay);

                            tablesToAdd.forEach(table -> {
                                table.setAvoidPageBreakInsideRows(false);
                                table.setAvoidPageBreakInsideTable(false);
                            });

                            // The start marker is inserted at the front and the end marker at the
                            // end. Both apply when start and end fall on the same date.
                            if (prefs.printingRange != PrintRange.SHOOTING_AREA && !stripsForDay.isEmpty() && stripsForDay.get(0) instanceof DayBreak) {
                                DayBreak db = (DayBreak) stripsForDay.get(0);
                                if (db.cachedDateMidnightUTC == shootingStartDate) {
                                    MagicTable shootingPeriodMarkerTable = createShootingPeriodMarkerTable(prefs, true);
                                    tablesToAdd.add(0, shootingPeriodMarkerTable);
                                }
                                if (db.cachedDateMidnightUTC == shootingEndDate) {
                                    MagicTable shootingPeriodMarkerTable = createShootingPeriodMarkerTable(prefs, false);
                                    tablesToAdd.add(shootingPeriodMarkerTable);
                                }
                            }

                            // The height is measured after the markers are added, so marker rows
                            // count toward the padding computed below.
                            heightForUnits[u] = computeHeight(tablesToAdd);
                            tablesForUnits[u].addAll(tablesToAdd);
                        }
                    }

                    // Tallest unit for this day; orElse(0) covers a board with no unit boards.
                    int maxHeight = Arrays.stream(heightForUnits).max().orElse(0);

                    for (int u = 0; u < stripsForUnits.length; u++) {
                        if (stripsForUnits[u] != null) {

                            // ... and also add spacers for unused height, if necessary
                            int spacerHeight = maxHeight - heightForUnits[u];

                            // Example: day heights of 40 and 52 give unit 0 a spacer of 12, built
                            // as rows of 5, 5 and 2, so both units reach the next day at the same
                            // cumulative height.
                            if (spacerHeight > 0) { // add spacer, if required
                                tablesForUnits[u].addAll(createSpacerTables(prefs, spacerHeight));
                            }
                        }
                    }
                }

                // After all days are collected, each selected unit's list is written in one go,
                // with a new page before every unit except the first.
                boolean pageBreakRequired = false;
                for (int u = 0; u < stripsForUnits.length; u++) {
                    if (tablesForUnits[u] != null) {

                        if (pageBreakRequired) {
                            doc.newPage();
                        }

                        // Splitting is allowed here, because the padded lists rely on continuous
                        // flow to keep days aligned across units.
                        addTables(doc, tablesForUnits[u], prefs, false);
                        pageBreakRequired = true;
                    }

                }
            }
            // end of SIDE BY SIDE UNIT printing
        } else {

            // one time as is print

            /** ---------   -------- REGULAR PRINT MODE -------  ---------  **/
            List<Strip> printedStrips = collectPrintedStrips(prefs, fuzDoc);

            // Regular mode works on the whole board's filtered strips. The grid layout prints its
            // legend differently, so it is skipped there.
            if (prefs.printLegend && !(prefs instanceof GridSchedulePrintPrefs)) {
                // legend is printed in different form for grid mode!
                addLegend(doc, fuzDoc, prefs, printedStrips);
            }

            // CONDITIONAL PRINT: if only suppdays with atleast one fo print in conditional print, remove all free suppdays
            if (prefs.conditionalPrint && !prefs.conditionalPrintItems.isEmpty()) {
                // Conditional print walks the strips backwards and groups them into unit segments,
                // each ending at a DayBreakStrip, and day segments, each ending at a DayBreak or
                // VirtualDayStrip. A unit segment, with its break, is kept only if it holds a
                // FilmObjectStrip, and a day only if any kept part holds one. Example: [day break
                // A, film strip, day break B, other strip] becomes [day break A, film strip].
                // Strips before the first day break in the list are never flushed into
                // cleanedStripsList.
                List<Strip> cleanedStripsList = new ArrayList<>(printedStrips.size());

                LinkedList<Strip> currentDayStrips = new LinkedList<Strip>();
                LinkedList<Strip> currentUnitStrips = new LinkedList<Strip>();

                for (int i = printedStrips.size()-1; i >= 0; i--) {
                    Strip s = printedStrips.get(i);
                    currentUnitStrips.add(0, s);

                    if (s instanceof DayBreakStrip) { // is unit break
                        if (CollectionUtils2.containsInstanceOf(currentUnitStrips, FilmObjectStrip.class)) {
                            currentDayStrips.addAll(0, currentUnitStrips); // prepend
                        }
                        currentUnitStrips.clear();
                    }
                    if (s instanceof DayBreak || s instanceof VirtualDayStrip) {
                        // day break found - write into global strip list
                        currentDayStrips.addAll(0, currentUnitStrips);
                        currentUnitStrips.clear();

                        if (CollectionUtils2.containsInstanceOf(currentDayStrips, FilmObjectStrip.class)) {
                            cleanedStripsList.addAll(0, currentDayStrips);
                        }
                        currentDayStrips.clear();
                    }
                }
                // The list is refilled in place, because the grid and day loops below read
                // printedStrips.
                printedStrips.clear();
                printedStrips.addAll(cleanedStripsList);
            }

            if (prefs instanceof GridSchedulePrintPrefs) {
                GridSchedulePrintPrefs gridprefs = (GridSchedulePrintPrefs) prefs;

                List<PrintPage> pagesForGridPrint = new ArrayList<>();

                // Holds the items of every configured column; the next step drops items whose
                // category column the document cannot read.
                List<FilmObject> filmObjectsForGrid = FilmObjectActions.flattenToFilmObjects(gridprefs.itemsToShowInGrid); // all items of all columns

                // filter only columns which are visible and allowed
                filmObjectsForGrid.removeIf(fo -> !FilmObjectActions.getCategoryColumn((CategoryItem) fo, (SerializableData) fuzDoc).canReadDoc(fuzDoc));

                // Horizontal space left for grid columns on the first page at the configured
                // column width.
                int spaceForGridOn1stPage = PrintLayouts.computeGridSpaceAvailable(gridprefs, pdfWriter, gridprefs.gridColumnWidth);

                // fit the elements in the space of the 1st page (the space is smaller 1st page for grid mode)
                int useGridWidth = gridprefs.gridColumnWidth + 1; // start 1px higher
                // The width starts one above the configured value, so the first pass tests the
                // configured width itself. It then shrinks by 1 until every item fits or the width
                // reaches 14, whichever comes first. Example: if width 20 fits only 8 of 10 items,
                // widths 19, 18 and so on are tried, down to 14 at the least.
                int numOfElementsFittingOn1stPage;
                do {
                    useGridWidth--;
                    numOfElementsFittingOn1stPage = PrintLayouts.countElementsFitting(spaceForGridOn1stPage, useGridWidth);
                } while(numOfElementsFittingOn1stPage < filmObjectsForGrid.size() && useGridWidth > 14); // narrow the columns until all elements fit or the minimum width is reached

                // Whatever still does not fit at the final width is cut off, not carried to
                // another page.
                if (numOfElementsFittingOn1stPage < filmObjectsForGrid.size()) {
                    // not all elements fit: print only those that do
                    filmObjectsForGrid = filmObjectsForGrid.subList(0, numOfElementsFittingOn1stPage);
                }

                // The list only ever receives this one page, so the loop below writes one title
                // row, all printed strips and one page break.
                PrintPage newPage = new PrintPage(filmObjectsForGrid, false, numOfElementsFittingOn1stPage);
                pagesForGridPrint.add(newPage);

                for (PrintPage page : pagesForGridPrint) {

                    MagicTable titleRow;
                    // Reference comparison: the first page of the list uses the plain title
                    // layout.
                    if (page == pagesForGridPrint.get(0)) {
                        titleRow = gridprefs.titleRowLayoutTemplate.buildTable(pdfWriter, fuzDoc, prefs, new BoardEntry(null, 0, null, page), null, null, true);
                    } else {
                        titleRow = gridprefs.titleRowLayoutTemplate.buildGridTable(pdfWriter, fuzDoc, gridprefs, new BoardEntry(null, 0, null, page), null, null, true);
                    }
                    doc.addTable(titleRow);

                    List<MagicTable> tables = createTables(prefs, fuzDoc, page, printedStrips);
                    addTables(doc, tables, prefs, true);
                    doc.newPage();
                }

                // Grid printing returns here and never reaches the day-by-day loop.
                return doc;
            }

            while(!printedStrips.isEmpty()) {

                // Takes the next day's strips off printedStrips, which shrinks on every pass so
                // the loop ends.
                List<Strip> stripsUntilNextDay = takeStripsUntilNextDay(printedStrips);

                List<MagicTable> tables = createTables(prefs, fuzDoc, null, stripsUntilNextDay);

                // normalfall
                if (prefs instanceof BigSchedulePrintPrefs) {
                    // Big schedules wrap a day's tables in one outer table with top and bottom
                    // borders only. addTables then keeps it off page boundaries where possible, so
                    // a day tends to stay together.
                    final MagicTable outertable = wrapInOuterTable(tables, false, new Insets(1,0,1,0), prefs.truncateContent, prefs);
                    addTables(doc, Lists.newArrayList(outertable), prefs, true);
                } else {
                    addTables(doc, tables, prefs, true);
                }

                // before adding page break, be sure we at least one table and this is not the case if only a shooting date marker is required.
                final boolean onlyShootingPeriodMarkerAdded = stripsUntilNextDay.size() == 1 && stripsUntilNextDay.get(0) instanceof StartMarkerStrip;
                // A chunk holding only a StartMarkerStrip yields a single marker table; skipping
                // the break keeps the marker on the same page as the first day that follows it.
                if (prefs.pageBreakAfterDays && !tables.isEmpty() && !onlyShootingPeriodMarkerAdded) {
                    doc.newPage();
                }
            } // while

        } // print one time

        return doc;

    } // decorate


    /**
     * Prints the abbreviation legend for the category columns that need one, limited to film
     * objects that actually occur in printedStrips, then adds a page break or a blank paragraph
     * after it.
     */
    private void addLegend(MagicWriter doc, FuzDocument fuzDoc, HorizSchedulePrintPrefs prefs, List<Strip> printedStrips) throws DocumentException {
        // filter out categories items only when column reading access is granted.

        List<CategoryColumn> catColsWithLegend = new ArrayList<>();

        // Only readable columns that have an entry in categoryPrefs qualify. A column needs a
        // legend when it prints prefixes without names, or when it is the roles column and cast
        // printing in the legend is on.
        for (CategoryColumn catCol : Iterables.filter(RightsCtrl.filterReadableItems(prefs.printedColumns, fuzDoc), CategoryColumn.class)) {

            if (prefs.categoryPrefs.containsKey(catCol)) {
                if (prefs.categoryPrefs.get(catCol).printPrefix && !prefs.categoryPrefs.get(catCol).printName) {
                    // Das listing zeigt nur die Kürzel (prefixe) aber keine vollen Namen auf dem Spielplan, also müssen wir hier das "Kuerzel = Bedeutung" Listing ausgeben
                    catColsWithLegend.add(catCol);
                }
                if (catCol == fuzDoc.content.prefs.columnPrefs.rolesCol && prefs.printCastInLegend) {
                    catColsWithLegend.add(catCol);
                }
            }
        }

        // The set keeps each film object once, however many printed strips use it.
        Set<FilmObject> usedFilmObjects = new HashSet<>();
        for (FilmObjectStrip fos : Iterables.filter(printedStrips, FilmObjectStrip.class)) {
            for (FilmObject fo : fos.filmobjects) {
                if (catColsWithLegend.contains(fo.cachedCategoryColumn)) {
                    usedFilmObjects.add(fo);
                }
            }
        }

        LegendPrintTask.printCategories(doc, fuzDoc, catColsWithLegend, false, prefs.printCastInLegend, usedFilmObjects, prefs);

        // Nothing follows the legend when no column qualified.
        if (!catColsWithLegend.isEmpty()) {
            if (prefs.pageBreakAfterLegend) {
                doc.newPage();
            } else {
                doc.add2(new MagicParagraph("  ", prefs.getNormalFont()));
            }
        }
    }

    /**
     * Creates a borderless outer table with one column of equal width per unit.
     */
    private MagicTable createUnitColumnsTable(HorizSchedulePrintPrefs prefs, int units) {
        // Widths are percentages. Each starts at floor(100/units), so 3 units give 33 each,
        // summing to 99, and adjustToSum then brings the total to 100 so the table spans the full
        // width.
        float[] widths = new float[units];
        Arrays.fill(widths, (float)Math.floor(100f/units));

        CollectionUtils2.adjustToSum(widths, 100f);
        MagicTable outerTable = new MagicTable(widths, prefs.getNormalFont());
        outerTable.setCellPadding(0);
        outerTable.setAvoidPageBreakInsideTable(false);
        outerTable.setAvoidPageBreakInsideRows(false);
        outerTable.setTableWidth(100);

        return outerTable;
    }

    /**
     * Returns the first strip plus every following strip up to, but not including, the next
     * DayBreak or VirtualDayStrip, and removes them from fromList. Example: [D1, S1, S2, D2, S3]
     * returns [D1, S1, S2] and leaves [D2, S3]. An empty list returns an empty list. Since
     * removeAll drops every element equal to a collected one, the call relies on strips not
     * appearing twice.
     */
    private List<Strip> takeStripsUntilNextDay(List<Strip> fromList) {
        List<Strip> collectedStrips = new ArrayList<>();
        for (int s = 0; s < fromList.size(); s++) {
            collectedStrips.add(fromList.get(s));

            if (s + 1 >= fromList.size() || (fromList.get(s+1) instanceof DayBreak || fromList.get(s+1) instanceof VirtualDayStrip)) {
                break;
            }
        }
        fromList.removeAll(collectedStrips);
        return collectedStrips;
    }

    /**
     *
     * @param stripsForUnits
     * @return true if all units have equivalent date breaks. if false, the NormalBoard was broken and should better not be printed.
     */
    private boolean haveEqualDayBreaks(List<SerializableStrip>[] stripsForUnits) {

        // Pass 1 builds, for each selected unit, a FilteredArrayList of that unit's strips with
        // DayBreak.class; unselected units stay null.
        List<DayBreak>[] dayBreaksInUnits = new ArrayList[stripsForUnits.length];
        {
            // filter pass 1 - get all dayreaks
            for (int u = 0; u < stripsForUnits.length; u++) {
                if (stripsForUnits[u] != null) {
                    dayBreaksInUnits[u] = new FilteredArrayList(stripsForUnits[u], DayBreak.class);
                }
            }
        }
        {
            // pass 2 - compare the dates of each unit with those of the first unit

            List<Long> datesInFirstFoundUnit = null;

            // List.equals compares count and order of the midnight dates, so the same dates in a
            // different order count as unequal. With zero or one selected unit the method returns
            // true.
            for (int u = 0; u < stripsForUnits.length; u++) {
                if (stripsForUnits[u] != null) {

                    if (datesInFirstFoundUnit == null) {
                        datesInFirstFoundUnit = dayBreaksInUnits[u].stream().map(db -> db.getDateMidnightUTC()).collect(Collectors.toList());
                    } else {
                        List<Long> datesInThisUnit = dayBreaksInUnits[u].stream().map(db -> db.getDateMidnightUTC()).collect(Collectors.toList());
                        if (!datesInThisUnit.equals(datesInFirstFoundUnit)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sums the heights of the first cell of each row, stepping by the column count. Example: a
     * 2-column table with 6 cells reads cells 0, 2 and 4. Cells with unset heights add whatever
     * value they hold.
     */
    private int computeHeight(List<MagicTable> tables) {
        int heightSum = 0;
        for (MagicTable table : tables) {
            for (int c = 0 ; c < table.cells.size(); c+=table.columnWidths.length) {
                TableCell cell = table.cells.get(c); // nimm jede zeile der tabelle, die zelle reicht
                heightSum += cell.height;
            }
        }
        return heightSum;
    }

    /**
     * collects the printed strips of a unit board
     * @param prefs
     * @param fuzDoc
     * @param unitBoard
     * @return printed strips of the unit board
     * @throws DocumentException
     */
    protected List<SerializableStrip> collectPrintedUnitStrips(HorizSchedulePrintPrefs prefs, FuzDocument fuzDoc, UnitBoard unitBoard) throws DocumentException {

        // Strips come from the unit board, but printability is judged against the enclosing
        // NormalBoard, which the assertion requires.
        List<SerializableStrip> printedStrips = new ArrayList<>();

        ExportableBoard namedBoard = BoardCtrl.getBoard(fuzDoc);
        Assert.assertTrue(namedBoard instanceof NormalBoard);
        NormalBoard normalBoard = (NormalBoard) namedBoard;

        for (int stripIndex = 0; stripIndex < unitBoard.stripCount(); stripIndex++) {

            SerializableStrip strip = unitBoard.getStrip2(stripIndex);

            Strip stripInNormalBoard = strip;
            // Unit day breaks are looked up as the NormalBoard's virtual day break of the same
            // date, so range and date checks use the board-level strip. All other strips are
            // checked as they are.
            if (strip instanceof DayBreak) {
                stripInNormalBoard = BoardCtrl.findVirtualDayBreakOfDate(normalBoard, ((DayBreak) strip).getDateMidnightUTC());
            }

            if (!prefs.isStripPrintable(normalBoard, stripInNormalBoard)) continue;
            if (!prefs.comments && strip instanceof Comment) continue; // if comments are not to show
            if (prefs.isExcludedByCondition(strip)) continue;
            // if reached, we are printing that

            printedStrips.add(strip);
        }
        return printedStrips;
    }

    /**
     * compute strips list without template - just for report-style horizontal print
     * @param prefs
     * @param fuzDoc
     * @return
     * @throws DocumentException
     */
    protected List<Strip> collectPrintedStrips(HorizSchedulePrintPrefs prefs, FuzDocument fuzDoc) throws DocumentException {
        // Filters are applied in order (printable, comment, unit selection, condition, empty day),
        // and a strip is kept only if it passes all of them.
        final ExportableBoard board = BoardCtrl.getBoard(fuzDoc);
        List<Strip> printedStrips = new ArrayList<>();

        for (int stripIndex = 0; stripIndex < board.stripCount(); stripIndex++) {

            Strip strip = board.getStrip(stripIndex);
            if (!prefs.isStripPrintable(board, strip)) continue;
            if (!prefs.comments && strip instanceof Comment) continue; // if comments are not to show

            if (board instanceof NormalBoard) {
                NormalBoard nb = (NormalBoard) board;
                // A non-empty unit selection drops strips of unselected units, compared by the
                // UnitBoard's unit field. Strips outside any unit board (ub null) are kept.
                if (prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty()) {
                    // print only certain unit strips
                    UnitBoard ub = BoardCtrl.getUnitBoardAt(nb, stripIndex);
                    if (ub != null && !prefs.optUnitBoardNrs.contains(ub.unit)) {
                        continue;
                    }
                }
            }

            if (prefs.isExcludedByCondition(strip)) continue;

            // Each strip is checked on its own against its day. On an empty day, every strip is
            // dropped, including its day break. Start markers carry no date and are always kept.
            if (prefs.skipDaysWithoutFilmobjectStrips && board instanceof CalendarBoard) {

                if (!(strip instanceof StartMarkerStrip)) { // start marker has no date attached, so just print that, it has no "day" associated.
                    final long date = BoardCtrl.getDateForPosition(board, stripIndex);
                    List<FilmObjectStrip> strips = null;
                    if (board instanceof NormalBoard) {
                        strips = BoardCtrl.getFilmStripsOfDay((NormalBoard) board, date, true);
                    } else if (board instanceof UnitBoard) {
                        strips = BoardCtrl.getFilmStripsFromUnit((UnitBoard) board, stripIndex);
                    }

                    // A null list, for a calendar board that is neither Normal nor Unit, means
                    // "unknown" and keeps the strip; only a known empty day is skipped.
                    if (strips != null && strips.isEmpty()) {
                        continue;
                    }
                }
            }

            // no more checks and if reached, we are printing that

            printedStrips.add(strip);
        }
        return printedStrips;
    }

    // creates the tables for the given strips, colored if the prefs ask for it
    private List<MagicTable> createTables(HorizSchedulePrintPrefs prefs, FuzDocument fuzDoc,
                                                                  PrintPage optPageForGridPrint, List<Strip> printedStrips) throws DocumentException {

        // Default day-break background when board colors are off.
        final Color DAY_BREAK_GRAY_BG = ColorUtils.gray(230);

        final ExportableBoard board = BoardCtrl.getBoard(fuzDoc);

        DayStrip lastStartedDayBreak = null;
        List<MagicTable> tables = new ArrayList<>();

        // collect components strips and tables
        for (Strip strip : printedStrips) {

            // The index in the full board, not in printedStrips, is what the layouts receive
            // through each entry.
            final int stripIndex = board.indexOfStrip(strip);

            if (strip instanceof StartMarkerStrip) {
                MagicTable shootDateTable = createShootingPeriodMarkerTable(prefs, ((StartMarkerStrip)strip).startMarker);
                tables.add(shootDateTable);
                continue;
            }

            if (strip instanceof Scene) {
                Scene scene = (Scene) strip;

                // Scene colors come from the mood tables at the scene's mood index, or stay null
                // (layout default) when mood coloring is off.
                Color bgColor = prefs.moodColorsForFilmobjectStrips ? fuzDoc.content.prefs.moodPrefs.bg[scene.getMoodIndex(fuzDoc)] : null;
                Color fgColor = prefs.moodColorsForFilmobjectStrips ? fuzDoc.content.prefs.moodPrefs.fg[scene.getMoodIndex(fuzDoc)] : null;

                if (optPageForGridPrint != null && optPageForGridPrint.fillEntirePage) {
                    tables.add(prefs.scenesLayout.buildGridTable(pdfWriter, fuzDoc, prefs, new BoardEntry(scene, stripIndex, board, optPageForGridPrint), bgColor, fgColor, prefs.truncateContent));
                } else {
                    tables.add(prefs.scenesLayout.buildTable(pdfWriter, fuzDoc, prefs, new BoardEntry(scene, stripIndex, board, optPageForGridPrint), bgColor, fgColor, prefs.truncateContent));
                }

            } // scene

            else if (strip instanceof Comment) {
                Comment comment = (Comment) strip;

                Color bgColor = prefs.moodColorsForFilmobjectStrips ? fuzDoc.content.prefs.moodPrefs.bgComment : null;
                Color fgColor = prefs.moodColorsForFilmobjectStrips ? fuzDoc.content.prefs.moodPrefs.fgComment : null;

                if (optPageForGridPrint != null && optPageForGridPrint.fillEntirePage) {
                    tables.add(prefs.commentsLayout.buildGridTable(pdfWriter, fuzDoc, prefs, new BoardEntry(comment, stripIndex, board, optPageForGridPrint), bgColor, fgColor, prefs.truncateContent));
                } else {
                    tables.add(prefs.commentsLayout.buildTable(pdfWriter, fuzDoc, prefs, new BoardEntry(comment, stripIndex, board, optPageForGridPrint), bgColor, fgColor, prefs.truncateContent));
                }

            } // comment

            else if (strip instanceof DayBreakStrip) {

                // In grid full-page mode the unit break becomes an empty row. Otherwise the break
                // is kept with the next table when the following printed strip is a
                // FilmObjectStrip, so a break is not stranded at a page bottom. indexOf finds the
                // first equal strip.
                DayBreakStrip vub = (DayBreakStrip) strip;

                Color bgColor = prefs.bgColorForBreaks ? fuzDoc.content.prefs.moodPrefs.bgUnitBreak : null;
                Color fgColor = prefs.bgColorForBreaks ? fuzDoc.content.prefs.moodPrefs.fgUnitBreak : null;

                if (optPageForGridPrint != null && optPageForGridPrint.fillEntirePage) {
                    tables.add(prefs.unitBreaksLayout.buildEmptyTable(pdfWriter, prefs, bgColor, prefs.truncateContent));
                } else {
                    final MagicTable mt = prefs.unitBreaksLayout.buildTable(pdfWriter, fuzDoc, prefs, new BreakEntry(vub, stripIndex, board, false), bgColor, fgColor, prefs.truncateContent);
                    final int printedIndex = printedStrips.indexOf(strip);
                    if (printedIndex < printedStrips.size() - 1 && printedStrips.get(printedIndex+1) instanceof FilmObjectStrip) {
                        mt.setKeepTogetherWithNext(true);
                    }
                    tables.add(mt);
                }
            } // unit break strip

            else if (strip instanceof DayBreak || strip instanceof VirtualDayStrip) {

                // print date fragment for last started day break
                if (lastStartedDayBreak != null && prefs.dayBreakAfterDays) {
                    // A new day first closes the previous one. The closing fragment uses the
                    // previous day strip but the current strip's index. Because
                    // lastStartedDayBreak is local to this call, this only happens when one call
                    // receives more than one day, as in grid printing.
                    Color bgColor = prefs.bgColorForBreaks ? fuzDoc.content.prefs.moodPrefs.bgDayBreak : DAY_BREAK_GRAY_BG;
                    Color fgColor = prefs.bgColorForBreaks ? fuzDoc.content.prefs.moodPrefs.fgDayBreak : null;

                    if (optPageForGridPrint != null && optPageForGridPrint.fillEntirePage) {
                        tables.add(prefs.unitBreaksLayout.buildEmptyTable(pdfWriter, prefs, bgColor, prefs.truncateContent));
                    } else {
                        tables.add(prefs.dayBreaksLayout.buildTable(pdfWriter, fuzDoc, prefs, new BreakEntry(lastStartedDayBreak, stripIndex, board, true), bgColor, fgColor, prefs.truncateContent));
                    }
                }
                // print date fragment for started day break
                final DayStrip br = (DayStrip)strip;

                // The opening fragment uses the same keep-with-next rule as unit breaks. Grid
                // full-page mode builds its placeholder with the unit-break layout.
                if (prefs.dayBreakBeforeDays) {
                    Color bgColor = prefs.bgColorForBreaks ? fuzDoc.content.prefs.moodPrefs.bgDayBreak : DAY_BREAK_GRAY_BG;
                    Color fgColor = prefs.bgColorForBreaks ? fuzDoc.content.prefs.moodPrefs.fgDayBreak : null;

                    if (optPageForGridPrint != null && optPageForGridPrint.fillEntirePage) {
                        tables.add(prefs.unitBreaksLayout.buildEmptyTable(pdfWriter, prefs, bgColor, prefs.truncateContent));
                    } else {
                        final MagicTable mt = prefs.dayBreaksLayout.buildTable(pdfWriter, fuzDoc, prefs, new BreakEntry(br, stripIndex, board, false), bgColor, fgColor, prefs.truncateContent);
                        final int printedIndex = printedStrips.indexOf(strip);
                        if (printedIndex < printedStrips.size() - 1 && printedStrips.get(printedIndex+1) instanceof FilmObjectStrip) {
                            mt.setKeepTogetherWithNext(true);
                        }
                        tables.add(mt);
                    }
                }
                lastStartedDayBreak = br;
            } // date break or virtual day break
        }

        // write last date break if not printed yet
        if (lastStartedDayBreak != null && prefs.dayBreakAfterDays) {

            // The last day opened in this call is closed after the loop, using that day strip's
            // own board index.
            Color bgColor = prefs.bgColorForBreaks ? fuzDoc.content.prefs.moodPrefs.bgDayBreak : DAY_BREAK_GRAY_BG;
            Color fgColor = prefs.bgColorForBreaks ? fuzDoc.content.prefs.moodPrefs.fgDayBreak : null;

            if (optPageForGridPrint != null && optPageForGridPrint.fillEntirePage) {
                tables.add(prefs.unitBreaksLayout.buildEmptyTable(pdfWriter, prefs, bgColor, prefs.truncateContent));
            } else {
                tables.add(prefs.dayBreaksLayout.buildTable(pdfWriter, fuzDoc, prefs, new BreakEntry(lastStartedDayBreak, board.indexOfStrip(lastStartedDayBreak), board, true), bgColor, fgColor, prefs.truncateContent));
            }

        }

        return tables;
    }

    /**
     * Fixed height follows truncateContent. With preventSplit, a table may move whole to the next
     * page rather than break, while rows inside it may still split if the table is taller than a
     * page.
     */
    private void addTables(MagicWriter doc, List<MagicTable> tables, PrintPrefs prefs, boolean preventSplit) throws DocumentException {
        for (MagicTable table : tables) {
            table.setFixedHeight(prefs.truncateContent);
            if (preventSplit) {
                table.setAvoidPageBreakInsideRows(false);
                table.setAvoidPageBreakInsideTable(true);
            }
            table.setTableWidth(100);
            doc.addTable(table);
        }
    }

    /**
     * One-cell, full-width table with the translated start or end label in upper case, chosen by
     * startMarker and centered both ways.
     */
    private MagicTable createShootingPeriodMarkerTable(HorizSchedulePrintPrefs prefs, boolean startMarker) {
        final MagicTable table = new MagicTable(new float[]{100f}, prefs.getNormalFont());
        table.fixedHeight = prefs.truncateContent;

        final MagicParagraph p = new MagicParagraph(
                (startMarker ? Translator.translate("Drehbeginn") : Translator.translate("Drehende")).toUpperCase(),
                prefs.getNormalFont());
        p.setAlignment(MagicParagraph.Alignment.CENTER);
        final TableCell cell = new TableCell(p);
        cell.border = new Insets(1, 1, 1, 1);
        cell.horizontalAlignment = TextAlignment.CENTER;
        cell.verticalAlignment = TextAlignment.MIDDLE;
        table.addCell(cell);
        return table;
    }

    /**
     * Builds fixed-height rows of at most 5 units each until their heights sum to exactly height.
     * Example: 12 gives 5, 5, 2. Only left and right borders are set, so the unit column's side
     * lines continue through the gap. A height of 0 or less fails the assertion.
     */
    private List<MagicTable> createSpacerTables(PrintPrefs prefs, int height) {
        Assert.assertTrue("Cannot add height of 0", height > 0);

        int sum = 0;
        int step = 5;
        List<MagicTable> tables = new ArrayList<>();

        // add spacer rows of at most 5 units each until the height is reached
        while (sum < height) {

            final MagicTable table = new MagicTable(new float[]{100f}, prefs.getNormalFont());
            table.fixedHeight = true;

            final TableCell cell = new TableCell();
            cell.height = Integer.min(5, height - sum);
            cell.border = new Insets(0, 1, 0, 1);
            cell.horizontalAlignment = TextAlignment.LEFT;
            cell.verticalAlignment = TextAlignment.MIDDLE;

            table.setAvoidPageBreakInsideRows(false);
            table.setAvoidPageBreakInsideTable(false);

            table.addCell(cell);

            sum += cell.height;
            tables.add(table);
        }

        return tables;
    }

    /**
     * The title cell is three times the big font size, truncated; a 10.5pt font gives 31.
     */
    private MagicTable createUnitTitleTable(PrintPrefs prefs, int unitnumber) {
        final MagicTable table = new MagicTable(new float[]{100f}, prefs.getNormalFont());
        table.fixedHeight = true;

        final TableCell cell = new TableCell(new MagicParagraph(Translator.format("_UnitX", unitnumber+1), prefs.getBigFont(), MagicParagraph.Alignment.CENTER));
        cell.height = (int)(prefs.getBigFont().getSize() * 3f);
        cell.border = new Insets(1, 1, 1, 1);
        cell.horizontalAlignment = TextAlignment.LEFT;
        cell.verticalAlignment = TextAlignment.MIDDLE;
        table.addCell(cell);

        table.setAvoidPageBreakInsideRows(false);
        table.setAvoidPageBreakInsideTable(false);

        return table;
    }

    /**
     * Wraps each inner table in its own cell of a single full-width column. splitRows controls
     * whether outer rows may break across pages.
     */
    private static MagicTable wrapInOuterTable(List<MagicTable> innerTables, boolean splitRows, Insets borderAroundCells, boolean fixedHeights, PrintPrefs prefs) {


        final MagicTable outerTable = new MagicTable(new float[]{100f}, prefs.getNormalFont()); // outer table has always 100%
        outerTable.setTableWidth(100);
        outerTable.setAvoidPageBreakInsideRows(!splitRows);

        outerTable.setCellPadding(0);

        for (MagicTable innerTable : innerTables) {

            final TableCell outerCell = new TableCell();
            // Each cell gets its own clone, so later changes to one cell's border cannot leak into
            // the shared Insets or into other cells.
            outerCell.border = (Insets)borderAroundCells.clone();

            // The inner table drops its outer borders, so the outer cell border is the only frame
            // around it.
            innerTable.setAvoidOuterBorders(true); // prevent borders between inner table cells (double-boxed effect)
            innerTable.setFixedHeight(fixedHeights);

            outerCell.addParagraph(new MagicParagraph(innerTable));
            outerTable.addCell(outerCell);
        }
        return outerTable;

    }
}
