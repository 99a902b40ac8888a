/*
 * Lays out a film shooting schedule as horizontal strips in a MagicDocument, in one of three
 * modes. The modes are units side by side as columns of one outer table per day, each unit on its
 * own pages with days padded to equal heights, or all board strips one after the other, optionally
 * as a grid. Strips are first selected into lists by getStripsToPrint or
 * getStripsToPrintUnitsSeparate. Those lists are then consumed one day at a time by
 * getStripsUntilNextDayBreakAndShortenList. Each day's strips become tables in makeMagicTables,
 * and addTablesToDoc or an outer table writes them out. Because the day chunking removes strips
 * from the lists it reads, every printing loop ends once its lists are empty.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.TimedBoard;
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
import com.telmelia.fuzdata.strips.Break;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.SerializableStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.print.templates.PrintTemplates;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CommentTypeActions;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.collections.FilteredArrayList;
import com.selrenix.tools.color.ColorPalette;
import com.selrenix.tools.CollectionUtils2;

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

/**
 * Printer for the horizontal schedule; the layout objects in the prefs receive the writer field
 * pdfw and build the actual tables.
 */
public class HorizSchedulePrinter extends Printer
{
    /**
     * Returns mdoc untouched when the document has no board, or when side-by-side printing is
     * requested but the board is not a NormalBoard.
     */
    @Override
    public MagicDocument fillDocument(MagicDocument mdoc, FuzDocument doc, PrintPrefs pPrefs, PrintDestination pPD)
            throws DocumentException
    {
        NamedBoard board = BoardUtils.getBoard(doc);
        if (board == null)
            return mdoc;

        HorizSchedulePrintPrefs prefs = (HorizSchedulePrintPrefs)pPrefs;

        if ( prefs.printUnitsSideBySide )
        {
            if ( !( board instanceof NormalBoard ) )
                return mdoc;

            NormalBoard normalBoard = (NormalBoard) board;

            // Indexed by unit board position; an entry stays null when its unit is not selected. A
            // null or empty optUnitBoardNrs selects every unit, so with optUnitBoardNrs {0, 2} and
            // three units, index 1 stays null.
            final List<SerializableStrip>[] stripsToPrintForUnits = new ArrayList[normalBoard.unitBoards.size()];
            for ( int i = 0; i < stripsToPrintForUnits.length; i++ ) //create list of strips to print for each unit
            {
                if ( prefs.optUnitBoardNrs == null || prefs.optUnitBoardNrs.isEmpty() || prefs.optUnitBoardNrs.contains(i) )
                    stripsToPrintForUnits[i] = getStripsToPrintUnitsSeparate(prefs, doc, normalBoard.unitBoards.get(i));
            }
            // Every selected unit must carry the same sequence of day break dates, so each pass of
            // the loops below takes the same day from every unit.
            Assert.assertTrue(allDayBreaksAreEqual(stripsToPrintForUnits));

            // Each selected unit's list starts with its unit heading table; unselected units keep
            // a null entry here too.
            ArrayList<MagicTable>[] tablesToPrint = new ArrayList[stripsToPrintForUnits.length]; //one list of tables per unit, starting with the unit number
            for ( int i = 0; i < stripsToPrintForUnits.length; i++ )
            {
                if ( stripsToPrintForUnits[i] != null )
                {
                    tablesToPrint[i] = new ArrayList<>();
                    tablesToPrint[i].add(createTableWithUnitNumber(prefs, i));
                }
            }

            // Compared against the date of the DayBreak that opens a day chunk, to decide where
            // the start and end markers go.
            long startTime = BoardUtils.getShootingStartMidnight(normalBoard);
            long endTime = BoardUtils.getShootingEndMidnight(normalBoard);

            if ( prefs.printUnitsOnePageInColumns ) //print the units as columns of one outer table
            {
                // The legend covers the strips of all selected units together.
                List<Strip> listOfAllStripsToPrint = new ArrayList<>();
                for ( List<SerializableStrip> list : stripsToPrintForUnits )
                {
                    if ( list != null )
                        listOfAllStripsToPrint.addAll(list);
                }

                if ( prefs.printLegend )
                    addLegend(mdoc, doc, prefs, listOfAllStripsToPrint);

                boolean needPageBreak = false;
                // The unit heading row is only added to the first outer table; later tables start
                // directly with the day cells.
                boolean needsParagraphForEachCell = true; //firstRun
                // Number of selected units, which is the column count of the outer table; with 3
                // of 4 units selected each column gets floor(100/3) = 33 percent.
                int unitCount = (int) Arrays.stream(stripsToPrintForUnits).filter( a -> a != null ).count();
                // Runs while any selected unit still has strips; each pass removes one day chunk
                // from every selected unit, even if that chunk is empty for some unit.
                while ( Arrays.stream(stripsToPrintForUnits).filter(l -> l != null).anyMatch(a -> !a.isEmpty()) )
                {
                    MagicTable finalTable = makeOuterTableForNUnits(prefs, unitCount);

                    if ( needsParagraphForEachCell )
                    {
                        for ( int i = 0; i < stripsToPrintForUnits.length; i++ )
                        {
                            if ( stripsToPrintForUnits[i] != null )
                            {
                                MagicCell unitNumberCell = new MagicCell(
                                        Messages.getString("_UnitX", new Object[]{i + 1}), prefs.getBigFont(), MagicParagraph.Alignment.CENTER, TextAlignment.MIDDLE);
                                // Row height is 1.5 times the big font size, rounded, so a 12 pt
                                // font gives 18.
                                unitNumberCell.height = Math.round(prefs.getBigFont().getSize() * 1.5f);
                                finalTable.add(unitNumberCell);
                            }
                        }
                        needsParagraphForEachCell = false;
                    }

                    int[] heights = new int[stripsToPrintForUnits.length];
                    for ( int i = 0; i < stripsToPrintForUnits.length; i++ )
                    {
                        if ( stripsToPrintForUnits[i] != null )
                        {
                            MagicCell cell = new MagicCell();
                            cell.border = new Insets(1, 1, 1, 1);

                            // The raw cast is needed because the array holds SerializableStrip
                            // lists while the method takes a Strip list; the call also removes the
                            // returned day from the unit's list.
                            final List<Strip> listOfStripsToPrint = getStripsUntilNextDayBreakAndShortenList((List) stripsToPrintForUnits[i]);

                            // When the day chunk opens with the DayBreak dated at the shooting
                            // start, a start marker goes above its tables; this is skipped for the
                            // SHOOTING_AREA range.
                            if (prefs.printingRange != PrintRange.SHOOTING_AREA && !listOfStripsToPrint.isEmpty() && listOfStripsToPrint.get(0) instanceof DayBreak && ((DayBreak)listOfStripsToPrint.get(0)).cachedDateMidnightUTC == startTime)
                            {
                                MagicTable markerTable = getShootingPeriodMarkerTable(prefs, true);
                                cell.addParagraph(new MagicParagraph(markerTable));
                            }

                            makeMagicTables(prefs, doc, null, listOfStripsToPrint)
                                    .forEach(pdfTable -> {
                                        // Inner tables may split across pages, so a long day can
                                        // run over into the next page inside its column.
                                        pdfTable.setAvoidPageBreakInsideRows(false);
                                        pdfTable.setAvoidPageBreakInsideTable(false);
                                        cell.addParagraph(new MagicParagraph(pdfTable));
                                    });

                            // The end marker checks the same leading DayBreak, against the
                            // shooting end date, and is placed after the day's tables.
                            if (prefs.printingRange != PrintRange.SHOOTING_AREA && !listOfStripsToPrint.isEmpty() && listOfStripsToPrint.get(0) instanceof DayBreak && ((DayBreak)listOfStripsToPrint.get(0)).cachedDateMidnightUTC == endTime)
                            {
                                MagicTable markerTable = getShootingPeriodMarkerTable(prefs, false);
                                cell.addParagraph(new MagicParagraph(markerTable));
                            }

                            finalTable.add(cell);
                        }
                    }
                    // needPageBreak is set only after the check, so the first outer table never
                    // gets a new page in front of it; later ones do when pageBreakAfterDays is
                    // set.
                    if ( needPageBreak )
                    {
                        mdoc.newPage();
                    }
                    needPageBreak = prefs.pageBreakAfterDays;

                    mdoc.add(finalTable);
                }
            }
            else    //print each unit on its own pages, with the days padded to equal heights
            {
                // Each unit collects its days in its own table list. After every day, shorter
                // units get filler tables, so a given day starts at the same summed height in
                // every unit's list.
                while ( Arrays.stream(stripsToPrintForUnits).filter(l -> l != null).anyMatch(a -> !a.isEmpty()) )
                {

                    int[] heights = new int[stripsToPrintForUnits.length];
                    for ( int i = 0; i < stripsToPrintForUnits.length; i++ )
                    {
                        if ( stripsToPrintForUnits[i] != null )
                        {
                            final List<Strip> listOfStripsToPrint = getStripsUntilNextDayBreakAndShortenList((List) stripsToPrintForUnits[i]);
                            // An empty chunk, from a unit with no strips left, yields no tables
                            // and a height of 0.
                            List<MagicTable> resultingTables = makeMagicTables(prefs, doc, null, listOfStripsToPrint);

                            //make sure that we can stop each table at an arbitrary position
                            resultingTables.forEach(magicTable -> {
                                magicTable.setAvoidPageBreakInsideRows(false);
                                magicTable.setAvoidPageBreakInsideTable(false);
                            });

                            if (prefs.printingRange != PrintRange.SHOOTING_AREA && !listOfStripsToPrint.isEmpty() && listOfStripsToPrint.get(0) instanceof DayBreak)
                            {
                                DayBreak startDayBreak = (DayBreak)listOfStripsToPrint.get(0);
                                if (startDayBreak.cachedDateMidnightUTC == startTime)
                                    resultingTables.add(0, getShootingPeriodMarkerTable(prefs, true));
                                if (startDayBreak.cachedDateMidnightUTC == endTime)
                                    resultingTables.add(getShootingPeriodMarkerTable(prefs, false));
                            }

                            // The height includes any marker tables just added, since they are
                            // part of resultingTables.
                            heights[i] = getHeightOfTables(resultingTables);
                            tablesToPrint[i].addAll(resultingTables);
                        }
                    }

                    // Example: heights 120 and 80 give maxHeight 120, so the second unit gets 40
                    // units of filler below this day.
                    int maxHeight = Arrays.stream(heights).max().orElse(0);
                    for ( int i = 0; i < stripsToPrintForUnits.length; i++ )
                    {
                        // The positive-difference check matters because createVoidTablesWithHeight
                        // asserts a height above 0.
                        if ( stripsToPrintForUnits[i] != null && maxHeight - heights[i] > 0)
                        {
                            tablesToPrint[i].addAll(createVoidTablesWithHeight(prefs, maxHeight - heights[i]));
                        }
                    }
                }
                //add all the tables to the document
                boolean hasPrintedOne = false;
                // Each selected unit prints on its own run of pages; a new page comes before every
                // unit except the first, and keepTogether is false so tables may break.
                for ( int i = 0; i < stripsToPrintForUnits.length; i++ )
                {
                    if ( tablesToPrint[i] != null )
                    {
                        if (hasPrintedOne)  //don't add new page before first table
                        {
                            mdoc.newPage();
                        }

                        addTablesToDoc(mdoc, tablesToPrint[i], prefs, false);
                        hasPrintedOne = true;
                    }
                }
            }
        }
        else //print the strips of the board one after the other
        {
            // Sequential mode: every selected strip of the board in board order, one day chunk at
            // a time.
            List<Strip> listOfStripsToPrint = getStripsToPrint(prefs, doc);

            // Grid prefs never get a legend here.
            if (prefs.printLegend && !(prefs instanceof GridSchedulePrintPrefs ))
                addLegend(mdoc, doc, prefs, listOfStripsToPrint);

            // Conditional printing drops whole units and days that hold no FilmObjectStrip; it
            // only applies to timed boards.
            if (prefs.conditionalPrint &&
                    !prefs.conditionalPrintItems.isEmpty() &&
                    board instanceof TimedBoard )
            {
                List<Strip> decidedStripsToPrint = new ArrayList<>(listOfStripsToPrint.size());
                LinkedList<Strip> unitStrips = new LinkedList<>();
                LinkedList<Strip> dayStrips = new LinkedList<>();
                // Walks backwards and prepends each strip to unitStrips. A VirtualUnitBreak is
                // tested after being added, so it stays with the strips that follow it, and that
                // unit survives only if it holds a FilmObjectStrip. At a day break, the leftover
                // strips up to the first unit break are always moved into the day, and the whole
                // day is kept only if it holds a FilmObjectStrip. Strips ahead of the list's first
                // day break are never copied and so are dropped.
                for ( int i = listOfStripsToPrint.size() - 1; i >= 0; i-- ) //go backwards through the days and units, keep only those with film object strips
                {
                    Strip s = listOfStripsToPrint.get(i);
                    unitStrips.add(0, s);

                    if ( s instanceof VirtualUnitBreak ) //a unit has been collected
                    {
                        if ( CollectionUtils2.containsAnyInstance(unitStrips, FilmObjectStrip.class) )
                            dayStrips.addAll(0, unitStrips);
                        unitStrips.clear();
                    }

                    if ( s instanceof DayBreak || s instanceof VirtualDayBreak ) //a day has been collected
                    {
                        dayStrips.addAll(0, unitStrips);
                        unitStrips.clear();

                        if ( CollectionUtils2.containsAnyInstance(dayStrips, FilmObjectStrip.class) )
                            decidedStripsToPrint.addAll(0, dayStrips);
                        dayStrips.clear();
                    }
                }
                // getStripsToPrint returns a mutable ArrayList, so the filtered result can replace
                // its content in place.
                listOfStripsToPrint.clear();
                listOfStripsToPrint.addAll(decidedStripsToPrint);
            }

            if (prefs instanceof GridSchedulePrintPrefs)
            {
                GridSchedulePrintPrefs gspp = (GridSchedulePrintPrefs)prefs;
                // Only one page is added below, so the loop runs once and always takes its first
                // branch.
                List<PageForGridPrint> pages = new ArrayList<>();

                List<FilmObject> gridItems = CategoryActions2.getGridItems(gspp.itemsToShowInGrid);
                // Drops grid items the current user may not see; the cast expects every grid item
                // to be a CategoryItem.
                gridItems.removeIf(item -> {
                    CategoryItem ci = (CategoryItem)item;
                    return !CategoryActions2.getItemVisibility(ci, (DocumentData) doc).itemVisibleForCurrentUser(doc);
                });

                // desiredColumns starts one above gridColumnWidth because the loop decrements
                // before its first try, so the first try uses gridColumnWidth itself.
                int maxColumns = PrintTemplates.countFittingItems(gspp, pdfw, gspp.gridColumnWidth);
                int desiredColumns = gspp.gridColumnWidth + 1;

                //shrink the column width until all items fit or the minimum width is reached
                int columnCount = 0;
                // Tries smaller values until enough columns fit for all grid items, or 14 has been
                // tried. With gridColumnWidth 20 it tries 20, 19 … 14 at most; with 14 or less it
                // tries exactly once.
                do
                {
                    desiredColumns -= 1;
                    columnCount = PrintTemplates.adjustFittingItems(maxColumns, desiredColumns);
                }
                while (columnCount < gridItems.size() && desiredColumns > 14);

                // Items that still do not fit are cut off; subList returns a view over the first
                // columnCount items.
                if (columnCount < gridItems.size())
                    gridItems = gridItems.subList(0, columnCount);
                // The page is built with fillEntirePageWithGrid false, so makeMagicTables takes
                // its normal createMagicTable path for it.
                pages.add(new PageForGridPrint(gridItems, false, columnCount));
                for (PageForGridPrint page : pages)
                {
                    if (page == pages.get(0))
                    {
                        mdoc.add(gspp.titleRowLayoutTemplate.createMagicTable(pdfw, doc, prefs, new ItemPrintInfo<>(null, 0, null, page), null, null, true));
                    }
                    else
                    {
                        mdoc.add(gspp.titleRowLayoutTemplate.createPdfOrHtmlTableWithGridOverEntireTable(pdfw, doc, gspp, new ItemPrintInfo<>(null, 0, null, page), null, null, true));
                    }
                    addTablesToDoc(mdoc, makeMagicTables(prefs, doc, page, listOfStripsToPrint), prefs, true);
                    // Every grid page ends with a page break, including the last one.
                    mdoc.newPage();
                }

                return mdoc;
            }
            else
            {
                // Each pass takes one day chunk off the front of the list until nothing is left.
                while ( !listOfStripsToPrint.isEmpty() )
                {
                    final List<Strip> listOfStripsToStopAt =  getStripsUntilNextDayBreakAndShortenList(listOfStripsToPrint);
                    List<MagicTable> resultingTables = makeMagicTables(prefs, doc, null, listOfStripsToStopAt);

                    if (prefs instanceof BigSchedulePrintPrefs)
                    {
                        // Big schedule: the day's tables become rows of one single-column wrapper
                        // table with 1-point top and bottom borders, so addTablesToDoc keeps the
                        // whole day together as one table.
                        MagicTable summaryTable = HorizSchedulePrinter.putTablesInRowsOfOtherTable(resultingTables, false, new Insets(1, 0, 1, 0), prefs.truncateContent, prefs);

                        addTablesToDoc(mdoc, Lists.newArrayList(summaryTable), prefs, true);
                    }
                    else
                    {
                        addTablesToDoc(mdoc, resultingTables, prefs, true);
                    }

                    // No page break after a day that produced no tables, or after a chunk made of
                    // nothing but a shooting period marker.
                    boolean onlyContainsShootingPeriodMarker = listOfStripsToStopAt.size() == 1 && listOfStripsToStopAt.get(0) instanceof VirtualShootingPeriodMarker;
                    if ( prefs.pageBreakAfterDays && !resultingTables.isEmpty() && !onlyContainsShootingPeriodMarker )
                        mdoc.newPage();
                }

                return mdoc;
            }
        }

        // Only the side-by-side branch reaches this point; the sequential branches return earlier.
        return mdoc;
    }

    private void addLegend(MagicDocument mdoc, FuzDocument doc, HorizSchedulePrintPrefs prefs, List<Strip> listOfStripsToPrint) throws DocumentException
    {
        // Legend columns are the printed category columns that have category prefs and either
        // print a prefix without a name, or are the roles column while cast printing in the legend
        // is on.
        List<CategoryColumn> ccs = new ArrayList<>();
        for ( CategoryColumn cc : Iterables.filter(DocumentRights.getPrintedColumns(prefs.printedColumns, doc), CategoryColumn.class) )
        {
            if ( prefs.categoryPrefs.containsKey(cc))
            {
                if ( prefs.categoryPrefs.get(cc).printPrefix && !prefs.categoryPrefs.get(cc).printName )
                    ccs.add(cc);

                if ( cc == doc.content.prefs.columnPrefs.rolesCol && prefs.printCastInLegend )
                    ccs.add(cc);
            }
        }

        // A set, so each film object appears once in the legend even when many strips use it.
        Set<FilmObject> objsToPrintInLegend = new HashSet<>();
        for ( FilmObjectStrip fos : Iterables.filter(listOfStripsToPrint, FilmObjectStrip.class) )
        {
            for ( FilmObject fo : fos.filmobjects )
            {
                if ( ccs.contains(fo.cachedCategoryColumn) )
                    objsToPrintInLegend.add(fo);
            }
        }
        // Called even when ccs is empty; the separator below is only added when some column was
        // chosen.
        LegendPrinter.fillWithLegends(mdoc, doc, ccs, false, prefs.printCastInLegend, objsToPrintInLegend, prefs);

        // After a non-empty legend comes either a page break or a blank paragraph that separates
        // it from the schedule.
        if ( !ccs.isEmpty() )
        {
            if ( prefs.pageBreakAfterLegend )
                mdoc.newPage();
            else
                mdoc.add(new MagicParagraph("  ", prefs.getNormalFont()));
        }
    }

    private MagicTable makeOuterTableForNUnits(HorizSchedulePrintPrefs prefs, int unitCount)
    {
        float[] widths = new float[unitCount];
        // Widths are rounded down, so 3 units give 33 each, for a total of 99.
        Arrays.fill(widths, (float) Math.floor(100 / (float) unitCount));
        CollectionUtils2.checkTotal(widths, 100);

        MagicTable finalTable = new MagicTable(widths, prefs.getNormalFont());
        // Zero padding and breakable rows let each unit's column run across pages without extra
        // spacing.
        finalTable.setCellPadding(0);
        finalTable.setAvoidPageBreakInsideTable(false);
        finalTable.setAvoidPageBreakInsideRows(false);
        finalTable.setWidth(100);
        return finalTable;
    }

    //returns the strips up to the next day break and removes them from the given list
    private List<Strip> getStripsUntilNextDayBreakAndShortenList(List<Strip> listOfStripsIn)
    {
        // Always takes the first strip, even when it is itself a day break, then stops right
        // before the next DayBreak or VirtualDayBreak. [DB1, S, C, DB2, S2] returns [DB1, S, C]
        // and leaves [DB2, S2]; an empty list returns an empty chunk.
        final List<Strip> stripsForDayNr = new ArrayList<>();

        for ( int i = 0; i < listOfStripsIn.size(); i++ )
        {
            Strip s = listOfStripsIn.get(i);
            stripsForDayNr.add(s);

            //stop at the end of the list or before the next day break
            if ( i + 1 >= listOfStripsIn.size() || listOfStripsIn.get(i + 1) instanceof DayBreak || listOfStripsIn.get(i + 1) instanceof VirtualDayBreak )
                break;
        }
        // removeAll matches by equals and removes every matching element from the input list,
        // which shortens the caller's list.
        listOfStripsIn.removeAll(stripsForDayNr);

        return stripsForDayNr;
    }

    /**
     * Compares the DayBreak date sequences of all non-null lists with the first non-null one; zero
     * or one non-null list counts as equal.
     */
    private boolean allDayBreaksAreEqual(List<SerializableStrip>[] lists)
    {
        ArrayList<DayBreak>[] arrayLists= new ArrayList[lists.length];

        for (int i = 0; i < lists.length; i++)
        {
            if (lists[i] != null)
                arrayLists[i] = new FilteredArrayList<>(lists[i], DayBreak.class);
        }

        List<Long> dates = null;
        for (int i = 0; i < lists.length; i++)
        {
            if (lists[i] != null )
            {
                if (dates == null)
                    dates = arrayLists[i].stream().map(db -> db.getCachedDateMidnightUTC()).collect(Collectors.toList());
                else
                {
                    List<Long> dates2 = arrayLists[i].stream().map(db -> db.getCachedDateMidnightUTC()).collect(Collectors.toList());
                    if (!dates2.equals(dates))
                        return false;
                }
            }
        }

        return true;
    }

    private int getHeightOfTables(List<MagicTable>  tables)
    {
        int h = 0;
        for ( MagicTable table : tables )
        {
            //sum up the height of the first cell of each row
            for (int i = 0; i < table.itsCells.size();i+= table.itsWidths.length )
            {
                MagicCell firstRowCell = table.itsCells.get(i);
                h += firstRowCell.height;
            }
        }
        return h;
    }

    /**
     * Builds one unit's strip list from its own unit board, while the print decision is taken
     * against the NormalBoard.
     */
    protected List<SerializableStrip> getStripsToPrintUnitsSeparate(HorizSchedulePrintPrefs prefs, FuzDocument doc, UnitBoard unitBoard) throws DocumentException
    {
        List<SerializableStrip> listOfStripsToPrint = new ArrayList<>();
        final NamedBoard namedBoard = BoardUtils.getBoard(doc);
        Assert.assertTrue(namedBoard instanceof NormalBoard);
        final NormalBoard normalBoard = (NormalBoard) namedBoard;

        for ( int i = 0; i < unitBoard.stripCount(); i++ )
        {
            SerializableStrip sas = unitBoard.getStrip(i);

            Strip stripThatGroupsThis = sas;
            // A unit's DayBreak is judged by the board strip for the same date, so all units keep
            // or drop a given day alike.
            if ( sas instanceof DayBreak )
            {
                stripThatGroupsThis = BoardUtils.getStripForDate(normalBoard, ((DayBreak) sas).getCachedDateMidnightUTC());
            }

            if ( prefs.shouldPrintStrip(normalBoard, stripThatGroupsThis) )
            {
                // Comments are only included when prefs.comments is set.
                if ( prefs.comments || !(sas instanceof Comment) )
                {
                    // Strips excluded by conditional printing are skipped before being added.
                    if ( prefs.eventuallySkipStripConditionalPrint(sas) )
                        continue;

                    listOfStripsToPrint.add(sas);
                }
            }
        }

        return listOfStripsToPrint;
    }

    protected List<Strip> getStripsToPrint(HorizSchedulePrintPrefs prefs, FuzDocument doc) throws DocumentException
    {
        final NamedBoard board = BoardUtils.getBoard(doc);

        List<Strip> listOfStripsToPrint = new ArrayList<>();


        for ( int i = 0; i < board.stripCount(); i++ )
        {
            Strip s = board.getStrip(i);
            if ( prefs.shouldPrintStrip(board, s) )
            {
                if ( prefs.comments || !(s instanceof Comment) )
                {
                    // Unit filtering only happens on a NormalBoard and only when specific unit
                    // numbers are selected.
                    if (board instanceof NormalBoard)
                    {
                        NormalBoard normalBoard = (NormalBoard)board;

                        if (prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty())
                        {
                            UnitBoard unitBoardOfStrip = BoardUtils.getUnitBoardOfStrip(normalBoard, i);
                            if (unitBoardOfStrip != null)
                            {
                                if (!prefs.optUnitBoardNrs.contains(unitBoardOfStrip.unit))
                                {
                                    //strips of units not printed are skipped, except virtual day breaks when day breaks are printed and unit 0 is not selected
                                    if (prefs.optUnitBoardNrs.contains(0) || !prefs.dayBreakBeforeDays && !prefs.dayBreakAfterDays || !(s instanceof VirtualDayBreak))
                                        continue;
                                }
                            }
                        }
                    }

                    if ( prefs.eventuallySkipStripConditionalPrint(s) )
                        continue;

                    // Optionally skips strips on days without film object strips, never skipping
                    // shooting period markers. A TimedBoard that is neither NormalBoard nor
                    // UnitBoard leaves stripsOnSameDay null and is never skipped.
                    if (prefs.skipDaysWithoutFilmobjectStrips && board instanceof TimedBoard && !(s instanceof VirtualShootingPeriodMarker) )
                    {
                        long dayMidnight = BoardUtils.getStripMidnight(board, i);
                        List<Strip> stripsOnSameDay = null;
                        if (board instanceof NormalBoard)
                            stripsOnSameDay = BoardUtils.getStripsOnDay((NormalBoard)board, dayMidnight, true);
                        else if (board instanceof UnitBoard)
                            stripsOnSameDay = BoardUtils.getStripsOfUnit((UnitBoard)board, i);

                        if (stripsOnSameDay != null && stripsOnSameDay.isEmpty() )
                            continue;
                    }


                    listOfStripsToPrint.add(s);
                }
            }
        }

        return listOfStripsToPrint;
    }

    private List<MagicTable> makeMagicTables(HorizSchedulePrintPrefs prefs, FuzDocument doc, PageForGridPrint pageForGridPrint,  List<Strip> listOfStripsToPrint) throws DocumentException
    {
        // Day breaks fall back to this light gray when break colors are off; unit breaks get no
        // background then.
        Color defaultDayBreakBg = ColorPalette.getGray(230);
        NamedBoard board = BoardUtils.getBoard(doc);
        // Holds the last day break seen, so its closing table can be emitted when the next day
        // begins or after the last strip.
        Break breakAtEndOfScene = null;

        final List<MagicTable> resultingTables = new ArrayList<>();

        for (Strip s : listOfStripsToPrint)
        {
            int index = board.indexOf(s);
            // Position in the printed list, used to look at the following strip for keep-together.
            int listIndex = listOfStripsToPrint.indexOf(s);
            if (s instanceof VirtualShootingPeriodMarker)
            {
                resultingTables.add(getShootingPeriodMarkerTable(prefs, ((VirtualShootingPeriodMarker)s).isStartMarker));
            }
            else if ( s instanceof Scene )
            {
                Scene scene = (Scene) s;

                // With mood colors on, the scene's mood index picks the matching entries of the
                // background and foreground palettes.
                Color bg = prefs.moodColorsForFilmobjectStrips ? doc.content.prefs.moodPrefs.bg[scene.getMoodIndex(doc)] : null;
                Color fg = prefs.moodColorsForFilmobjectStrips ? doc.content.prefs.moodPrefs.fg[scene.getMoodIndex(doc)] : null;

                //grid over the entire page
                if (pageForGridPrint != null && pageForGridPrint.fillEntirePageWithGrid)
                {
                    resultingTables.add(prefs.scenesLayout.createPdfOrHtmlTableWithGridOverEntireTable(pdfw, doc, prefs, new ItemPrintInfo<>(scene, index, board, pageForGridPrint), bg, fg, prefs.truncateContent));
                    continue;
                }
                resultingTables.add(prefs.scenesLayout.createMagicTable(pdfw, doc, prefs, new ItemPrintInfo<>(scene, index, board, pageForGridPrint), bg, fg, prefs.truncateContent));
            }
            else if ( s instanceof Comment )
            {
                Comment comment = (Comment) s;

                Color bg = prefs.moodColorsForFilmobjectStrips ? CommentTypeActions.getBackgroundColor(doc, comment.commentType) : null;
                Color fg = prefs.moodColorsForFilmobjectStrips ? CommentTypeActions.getForegroundColor(doc, comment.commentType) : null;

                if (pageForGridPrint != null && pageForGridPrint.fillEntirePageWithGrid)
                {
                    resultingTables.add(prefs.commentsLayout.createPdfOrHtmlTableWithGridOverEntireTable(pdfw, doc, prefs, new ItemPrintInfo<>(comment, index, board, pageForGridPrint), bg, fg, prefs.truncateContent));
                    continue;
                }
                resultingTables.add(prefs.commentsLayout.createMagicTable(pdfw, doc, prefs, new ItemPrintInfo<>(comment, index, board, pageForGridPrint), bg, fg, prefs.truncateContent));
            } // UNIT BREAK
            else if ( s instanceof VirtualUnitBreak )
            {
                VirtualUnitBreak unitBreak = (VirtualUnitBreak) s;

                Color defaultUnitBreakBg = null;
                Color bg = prefs.bgColorForBreaks ? doc.content.prefs.moodPrefs.bgUnitBreak : defaultUnitBreakBg;
                Color fg = prefs.bgColorForBreaks ? doc.content.prefs.moodPrefs.fgUnitBreak : null;

                if (pageForGridPrint != null && pageForGridPrint.fillEntirePageWithGrid)
                {
                    resultingTables.add(prefs.unitBreaksLayout.createEmptyPdfOrHtmlTable(pdfw, prefs, bg, prefs.truncateContent));
                    continue;
                }

                MagicTable pdfTable = prefs.unitBreaksLayout.createMagicTable(pdfw, doc, prefs, new BreakPrintInfo(unitBreak, index, board, false), bg, fg, prefs.truncateContent);

                //keep the break together with a following film object strip
                if (listIndex < listOfStripsToPrint.size() - 1 && listOfStripsToPrint.get(listIndex + 1) instanceof FilmObjectStrip)
                {
                    pdfTable.setKeepTogetherWithNext(true);
                }

                resultingTables.add(pdfTable);
            }
            else if ( s instanceof DayBreak || s instanceof VirtualDayBreak )
            {
                //no break at beginning
                if ( breakAtEndOfScene != null && prefs.dayBreakAfterDays )
                {
                    Color bg = prefs.bgColorForBreaks ? doc.content.prefs.moodPrefs.bgDayBreak : defaultDayBreakBg;
                    Color fg = prefs.bgColorForBreaks ? doc.content.prefs.moodPrefs.fgDayBreak : null;

                    if (pageForGridPrint != null && pageForGridPrint.fillEntirePageWithGrid)
                    {
                        resultingTables.add(prefs.unitBreaksLayout.createEmptyPdfOrHtmlTable(pdfw, prefs, bg, prefs.truncateContent));
                    }
                    else
                    {
                        // The closing table passes true as the last BreakPrintInfo argument and
                        // the opening tables pass false; here it carries the index of the new
                        // break strip.
                        resultingTables.add(prefs.dayBreaksLayout.createMagicTable(pdfw, doc, prefs, new BreakPrintInfo(breakAtEndOfScene, index, board, true), bg, fg, prefs.truncateContent));
                    }
                }

                Break dayBreak = (Break) s;
                if ( prefs.dayBreakBeforeDays )
                {
                    Color bg = prefs.bgColorForBreaks ? doc.content.prefs.moodPrefs.bgDayBreak : defaultDayBreakBg;
                    Color fg = prefs.bgColorForBreaks ? doc.content.prefs.moodPrefs.fgDayBreak : null;

                    // In full-page grid mode both day break kinds use the unit break layout's
                    // empty table.
                    if (pageForGridPrint != null && pageForGridPrint.fillEntirePageWithGrid)
                    {
                        resultingTables.add(prefs.unitBreaksLayout.createEmptyPdfOrHtmlTable(pdfw, prefs, bg, prefs.truncateContent));
                    }
                    else
                    {
                        MagicTable pdfTable = prefs.dayBreaksLayout.createMagicTable(pdfw, doc, prefs, new BreakPrintInfo(dayBreak, index, board, false), bg, fg, prefs.truncateContent);
                        // As with unit breaks, an opening day break stays with a directly
                        // following film object strip.
                        if (listIndex < listOfStripsToPrint.size() - 1 && listOfStripsToPrint.get(listIndex + 1) instanceof FilmObjectStrip)
                        {
                            pdfTable.setKeepTogetherWithNext(true);
                        }
                        resultingTables.add(pdfTable);
                    }
                }

                breakAtEndOfScene = dayBreak;
            }
        }
        // Closes the last day after the loop, this time with the board index of that day break
        // itself.
        if ( breakAtEndOfScene != null && prefs.dayBreakAfterDays )
        {
            Color bg = prefs.bgColorForBreaks ? doc.content.prefs.moodPrefs.bgDayBreak : defaultDayBreakBg;
            Color fg = prefs.bgColorForBreaks ? doc.content.prefs.moodPrefs.fgDayBreak : null;

            if (pageForGridPrint != null && pageForGridPrint.fillEntirePageWithGrid)
            {
                resultingTables.add(prefs.unitBreaksLayout.createEmptyPdfOrHtmlTable(pdfw, prefs, bg, prefs.truncateContent));
            }
            else
            {
                MagicTable pdfTable = prefs.dayBreaksLayout.createMagicTable(pdfw, doc, prefs, new BreakPrintInfo(breakAtEndOfScene, board.indexOf(breakAtEndOfScene), board, true), bg, fg, prefs.truncateContent);
                resultingTables.add(pdfTable);
            }
        }
        return resultingTables;
    }

    private void addTablesToDoc(MagicDocument doc, List<MagicTable> tables, PrintPrefs prefs, boolean keepTogether) throws DocumentException
    {
        for (MagicTable table : tables)
        {
            // Tables get a fixed height exactly when content is truncated.
            table.setFixedHeight(prefs.truncateContent);

            // keepTogether keeps each table on one page while still letting rows split; without it
            // the table's own settings stay.
            if (keepTogether)
            {
                table.setAvoidPageBreakInsideRows(false);
                table.setAvoidPageBreakInsideTable(true);
            }
            table.setWidth(100);
            doc.add(table);
        }
    }

    private MagicTable getShootingPeriodMarkerTable(HorizSchedulePrintPrefs prefs, boolean isStartTime)
    {
        // One full-width cell, bordered and centered, holding the upper-cased localized start or
        // end label.
        MagicTable table = new MagicTable(new float[]{100}, prefs.getNormalFont());

        table.fixedHeight = prefs.truncateContent;
        final String kindOfLabel = isStartTime ? Messages.getString("Drehbeginn") : Messages.getString("Drehende");

        MagicParagraph mp = new MagicParagraph(kindOfLabel.toUpperCase(), prefs.getNormalFont());
        mp.setAlignment(MagicParagraph.Alignment.CENTER);
        MagicCell cell = new MagicCell(mp);
        cell.border = (new Insets(1,1,1,1));
        cell.hAlign = (TextAlignment.CENTER);
        cell.vAlign = (TextAlignment.MIDDLE);
        table.add(cell);

        return table;
    }

    private List<MagicTable> createVoidTablesWithHeight(PrintPrefs prefs, int desiredHeight)
    {
        // desiredHeight must be positive; the callers check this before calling.
        Assert.assertTrue("Cannot add height of 0", desiredHeight > 0);

        int currentHeight = 0;
        int maxCellHeight = 5;

        List<MagicTable> resultingTables = new ArrayList<>();
        // Fills the height in slices of at most 5, so 12 becomes cells of 5, 5 and 2. The last
        // slice uses the remainder, so the total equals desiredHeight exactly.
        while (currentHeight < desiredHeight)
        {
            MagicTable table = new MagicTable(new float[]{100}, prefs.getNormalFont());
            table.fixedHeight = true;

            MagicCell cell = new MagicCell();
            cell.height = Integer.min(maxCellHeight, desiredHeight - currentHeight);
            // Only left and right borders are drawn, so the filler continues the column's side
            // lines without horizontal rules.
            cell.border = (new Insets(0,1,0,1));
            cell.hAlign = (TextAlignment.LEFT);
            cell.vAlign = (TextAlignment.MIDDLE);
            table.setAvoidPageBreakInsideRows(false);
            table.setAvoidPageBreakInsideTable(false);
            table.add(cell);

            currentHeight += cell.height;
            resultingTables.add(table);
        }
        return resultingTables;
    }

    private MagicTable createTableWithUnitNumber(PrintPrefs prefs, int unitNumber)
    {
        MagicTable table = new MagicTable(new float[]{100}, prefs.getNormalFont());
        table.fixedHeight = true;

        MagicCell cell = new MagicCell(new MagicParagraph(Messages.getString("_UnitX", new Object[]{unitNumber + 1}), prefs.getBigFont(), MagicParagraph.Alignment.CENTER));
        // The heading is three times the big font size tall, so 12 pt gives 36; the label shows
        // the index plus one.
        cell.height = (int) (prefs.getBigFont().getSize() * 3);
        cell.border = (new Insets(1,1,1,1));
        cell.hAlign = (TextAlignment.LEFT);
        cell.vAlign = (TextAlignment.MIDDLE);
        table.add(cell);
        table.setAvoidPageBreakInsideRows(false);
        table.setAvoidPageBreakInsideTable(false);
        return table;
    }

    private static MagicTable putTablesInRowsOfOtherTable(List<MagicTable> tables, boolean avoidBreakInsideRows, Insets border, boolean truncateContent, PrintPrefs prefs)
    {
        MagicTable wrapperTable = new MagicTable(new float[]{100}, prefs.getNormalFont());
        wrapperTable.setWidth(100);
        // The flag is applied inverted; the only caller passes false, which keeps each wrapped
        // table's row from breaking across pages.
        wrapperTable.setAvoidPageBreakInsideRows(!avoidBreakInsideRows);
        wrapperTable.setCellPadding(0);

        for (MagicTable table : tables)
        {
            MagicCell wrapperCell = new MagicCell();
            // Each cell gets its own copy of the border, so the cells never share one Insets
            // instance.
            wrapperCell.border = (Insets) border.clone();
            // Inner tables drop their outer borders, leaving the wrapper cell's border to draw the
            // lines between rows.
            table.setAvoidOuterBorders(true);
            table.setFixedHeight(truncateContent);
            wrapperCell.addParagraph(new MagicParagraph(table));
            wrapperTable.add(wrapperCell);
        }
        return wrapperTable;
    }

}
