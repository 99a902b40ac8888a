/*
 * Prints a per-day summary of the shooting schedule into a MagicDocument. fillDocument first asks
 * getStripsToPrint for the board strips that pass the print preferences. Only when sumAllUnits is
 * set, it then walks those strips and builds one combined table for each distinct day break: the
 * day-break header above a single summed table of that day's film object strips. A day whose film
 * object strips were all filtered out adds nothing. When sumAllUnits is off, the document is
 * returned with no added content.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.SummedSchedulePrintPrefs;
import com.telmelia.fuzdata.strips.Break;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.print.itemprintinfo.BreakPrintInfo;
import com.telmelia.print.itemprintinfo.MultipleItemPrintInfo;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.DocumentException;
import com.selrenix.tools.layout.LayoutUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SummedSchedulePrinter extends Printer {
  @Override
  public MagicDocument fillDocument(MagicDocument pdf, FuzDocument inputDoc, PrintPrefs prefs,
      PrintDestination printDestination) throws DocumentException {
    // The caller must pass SummedSchedulePrintPrefs; any other PrintPrefs type fails this cast
    // with a ClassCastException.
    SummedSchedulePrintPrefs summedSchedulePrintPrefs = (SummedSchedulePrintPrefs) prefs;
    NormalBoard board = BoardDayQueries.getNormalBoard(inputDoc);
    // Without a normal board there is nothing to summarise, so the document comes back unchanged.
    if (board == null) {
      return pdf;
    }
    List<Strip> stripsToPrint = getStripsToPrint(summedSchedulePrintPrefs, inputDoc);
    List<MagicTable> pageContent = new ArrayList<>();
    // Several Break strips may carry the same cached UTC midnight, and this set makes sure a day
    // is printed only once, at the first break that carries it.
    Set<Long> dayDatesAlreadyPrinted = new HashSet<>();
    if (summedSchedulePrintPrefs.sumAllUnits) {
      for (Strip strip : stripsToPrint) {
        if (strip instanceof Break) {
          long dayDate = ((Break) strip).getCachedDateMidnightUTC();
          if (!dayDatesAlreadyPrinted.contains(dayDate)) {
            dayDatesAlreadyPrinted.add(dayDate);
            ArrayList<FilmObjectStrip> filmObjectStripsForDay = BoardDayQueries.getStripsForDay(board, dayDate, false);
            // The day query returns the film object strips of the whole day, so strips rejected by
            // getStripsToPrint are dropped here and the summary respects the same filters.
            filmObjectStripsForDay.removeIf(strip1 -> !stripsToPrint.contains(strip1));
            if (!filmObjectStripsForDay.isEmpty()) {
              // The header comes from a virtual day break for the date, and its board position is
              // looked up with indexOf for BreakPrintInfo.
              VirtualDayBreak db = BoardDayQueries.createVirtualDayBreak(board, dayDate);
              // The outer table has a single full-width column, and the day header and the items
              // table each become one stacked cell in it. Page-break avoidance on this outer table
              // therefore covers a day's header together with its items.
              MagicTable combinedTable = new MagicTable(new float[]{100.0F}, summedSchedulePrintPrefs.getNormalFont());
              MagicTable dayBreakTable = summedSchedulePrintPrefs.dayBreaksLayout.createMagicTable(pdfw, inputDoc, summedSchedulePrintPrefs, new BreakPrintInfo(db, board.indexOf(db), board, false), LayoutUtils.getDefaultWidth(230), null, summedSchedulePrintPrefs.truncateContent);
              pageContent.add(dayBreakTable);
              dayBreakTable.setAvoidPageBreakInsideRows(true);
              dayBreakTable.setAvoidPageBreakInsideTable(true);
              dayBreakTable.setWidth(100);
              MagicCell cell = new MagicCell(dayBreakTable);
              combinedTable.itsCells.add(cell);
              MagicTable itemsTable = summedSchedulePrintPrefs.sumLayout.createMagicTable(pdfw, inputDoc, prefs, new MultipleItemPrintInfo<>(filmObjectStripsForDay, board), null, null, summedSchedulePrintPrefs.truncateContent);
              pageContent.add(itemsTable);
              itemsTable.setAvoidPageBreakInsideRows(true);
              itemsTable.setAvoidPageBreakInsideTable(true);
              itemsTable.setWidth(100);
              combinedTable.setWidth(100);
              combinedTable.itsCells.add(new MagicCell(itemsTable));
              combinedTable.setAvoidPageBreakInsideRows(true);
              combinedTable.setAvoidPageBreakInsideTable(true);
              combinedTable.setCellPadding(0);
              pdf.add(combinedTable);
              // With pageBreakAfterDays, each printed day is followed by a new page; skipped empty
              // days add no page.
              if (summedSchedulePrintPrefs.pageBreakAfterDays) {
                pdf.newPage();
              }
            }
          }
        }
      }
    }
    return pdf;
  }

  /**
   * Collects, in board order, the strips of the named board that pass every check below; the first
   * check that fails skips the strip.
   */
  protected List<Strip> getStripsToPrint(SummedSchedulePrintPrefs prefs, FuzDocument inputDoc) throws DocumentException {
    NamedBoard board = BoardDayQueries.getNamedBoard(inputDoc);
    List<Strip> elements = new ArrayList<>();
    for (int i = 0; i < board.stripCount(); i++) {
      Strip s = board.getStrip(i);
      if (!prefs.shouldPrintStrip(board, s)) {
        continue;
      }
      if (s instanceof Comment) {
        continue;
      }
      if (board instanceof NormalBoard) {
        NormalBoard normalBoard = (NormalBoard) board;
        // A null or empty unit set means no unit filtering, and a strip for which no unit board is
        // found is kept.
        if (prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty()) {
          UnitBoard unitBoard = BoardDayQueries.getUnitBoardForStrip(normalBoard, i);
          if (unitBoard != null && !prefs.optUnitBoardNrs.contains(unitBoard.unit)) {
            continue;
          }
        }
      }
      // Shooting-period markers are never dropped by this empty-day check.
      if (prefs.skipDaysWithoutFilmobjectStrips && board instanceof TimedBoard &&
          !(s instanceof VirtualShootingPeriodMarker)) {
        long dayMidnight = BoardDayQueries.getDateMidnightForStrip(board, i);
        List<FilmObjectStrip> itemsForDay = null;
        // A normal board counts the film object strips on the strip's calendar day, and a unit
        // board counts those of the unit at this index. Any other timed board leaves itemsForDay
        // null, so the strip is kept.
        if (board instanceof NormalBoard) {
          itemsForDay = BoardDayQueries.getStripsForDay((NormalBoard) board, dayMidnight, true);
        } else if (board instanceof UnitBoard) {
          itemsForDay = BoardDayQueries.getStripsForUnit((UnitBoard) board, i);
        }
        if (itemsForDay != null && itemsForDay.isEmpty()) {
          continue;
        }
      }
      elements.add(s);
    }
    return elements;
  }
}
