/*
 * Lists the scenes whose shooting day or unit differs between the document's current normal board
 * and the board chosen for comparison in the print preferences. fillDocument first gathers the day
 * dates present on either board, limited to the shooting range when that is requested. It then
 * builds a ChangeInfo for every scene that is not cancelled, keeping only scenes that moved and
 * that touch one of those days. The kept scenes are sorted by SceneUtils.compare and printed as a
 * three-column table showing the scene, its earlier day and its current day, or a note when
 * nothing changed.
 */
package com.telmelia.print;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.SceneUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintRange;
import com.telmelia.fuzdata.prefs.print.ScheduleChangesPrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.gui.DayBreakTextBuilder;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.messages.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ScheduleChangesPrinter extends Printer {
  
  /**
   * Holds, for one scene, the unit board and day break it belongs to on the compared board and on
   * the current board; each pair stays null when the scene is not on that board.
   */
  class ChangeInfo {
    DayBreak oldDay;
    DayBreak currentDay;
    UnitBoard oldUnitBoard;
    UnitBoard currentUnitBoard;
    Scene scene;
  }
  
  @Override
  public MagicDocument fillDocument(MagicDocument pdf, FuzDocument doc, PrintPrefs prefs, PrintDestination destination) throws DocumentException {
    ScheduleChangesPrintPrefs p = (ScheduleChangesPrintPrefs) prefs;
    NormalBoard board = BoardUtils.getNormalBoard(doc);
    NormalBoard oldBoard = p.boardToCompare;
    EnumColumn moodColumn = doc.content.prefs.columnPrefs.moodColumn;
    CategoryColumn chars = doc.content.prefs.columnPrefs.setCol;
    MainTableTextColumn synopsisColumn = doc.content.prefs.columnPrefs.synopsisColumn;
    // Comparing a board with itself, by reference, would yield no changes, so nothing is printed.
    if (board == null || oldBoard == null || board == oldBoard) return pdf;
    
    // A TreeSet of the midnight-UTC dates of every day break found on either board; a scene is
    // listed only if its old or new day falls on one of these dates.
    Set daysToPrint = new TreeSet<>();
    for (int i = 0; i < board.stripCount(); i++) {
      // With PrintRange.SHOOTING_AREA, only strips between the cached first and last shooting
      // indices are used, and both ends are included.
      if ((p.printingRange == PrintRange.SHOOTING_AREA) && ((i < board.cachedFirstShootingIndex) || (i > board.cachedLastShootingIndex))) continue;
      Strip strip = board.getStrip(i);
      if (strip instanceof VirtualDayBreak) {
        daysToPrint.add(((VirtualDayBreak) strip).getCachedDateMidnightUTC());
      }
    }
    for (int i = 0; i < oldBoard.stripCount(); i++) {
      if ((p.printingRange == PrintRange.SHOOTING_AREA) && ((i < oldBoard.cachedFirstShootingIndex) || (i > oldBoard.cachedLastShootingIndex))) continue;
      Strip strip = oldBoard.getStrip(i);
      if (strip instanceof VirtualDayBreak) {
        daysToPrint.add(((VirtualDayBreak) strip).getCachedDateMidnightUTC());
      }
    }
    
    List<ChangeInfo> items = new ArrayList<>();
    for (Scene scene : doc.content.scenesList.scenes) {
      // Cancelled scenes are never listed, even if they moved.
      if (scene.isCancelled()) continue;
      
      ChangeInfo ci = new ChangeInfo();
      ci.scene = scene;
      
      ci.currentUnitBoard = BoardUtils.getUnitBoard(board, scene);
      if (ci.currentUnitBoard != null) {
        // The day break is looked up at the scene's position within its unit board.
        ci.currentDay = BoardUtils.getDayBreak(ci.currentUnitBoard, ci.currentUnitBoard.indexOf(scene));
      }
      
      ci.oldUnitBoard = BoardUtils.getUnitBoard(oldBoard, scene);
      if (ci.oldUnitBoard != null) {
        ci.oldDay = BoardUtils.getDayBreak(ci.oldUnitBoard, ci.oldUnitBoard.indexOf(scene));
      }
      
      // A scene that is on neither board has no change to report.
      if (ci.currentUnitBoard == null && ci.oldUnitBoard == null) continue;
      // A scene that keeps the same unit and the same day date is unchanged and dropped. Moving
      // from unit 0 to unit 1 on the same day still counts as a change.
      if (ci.currentUnitBoard != null && ci.oldUnitBoard != null && ci.currentUnitBoard.unit == ci.oldUnitBoard.unit && ci.currentDay.cachedDateMidnightUTC == ci.oldDay.cachedDateMidnightUTC) continue;
      
      // Since && binds tighter than ||, the scene is kept when its current day is listed or its
      // old day is listed, each side checked only if that board holds the scene.
      if (ci.currentUnitBoard != null && daysToPrint.contains(ci.currentDay.cachedDateMidnightUTC) 
          || ci.oldUnitBoard != null && daysToPrint.contains(ci.oldDay.cachedDateMidnightUTC)) {
        items.add(ci);
      }
    }
    
    // Rows follow SceneUtils.compare order rather than board order, so old and new positions do
    // not affect the sequence.
    items.sort(new Comparator<ChangeInfo>() {
      @Override
      public int compare(ChangeInfo o1, ChangeInfo o2) {
        return SceneUtils.compare(o1.scene, o2.scene);
      }});
    
    if (items.isEmpty()) {
      pdf.add(new MagicParagraph(Messages.get("KeineElemente"), p.getNormalFont()));
    } else {
      // Scene text takes 40 percent of the width, and the old and current day take 30 percent
      // each.
      float[] titlesColWidth = new float[] {40f, 30f, 30f};
      MagicTable table = new MagicTable(titlesColWidth, p.getNormalFont());
      table.setWidth(100);
      table.setCellPadding(3);
      table.setAvoidPageBreakInsideRows(true);
      
      // Print table header
      table.add(new MagicCell(new MagicParagraph(Messages.get("Bild"), p.getBoldFont())));
      table.add(new MagicCell(new MagicParagraph(Messages.get("Bisher"), p.getBoldFont())));
      table.add(new MagicCell(new MagicParagraph(Messages.get("Aktuell"), p.getBoldFont())));

      // Print table rows
      for (int i=0; i < items.size(); i++) {
        ChangeInfo item = items.get(i);

        // Add each line to the table
        MagicParagraph cellPar = new MagicParagraph(SceneUtils.getSceneText(item.scene, true, false, p.printedColumns.contains(moodColumn), p.printedColumns.contains(chars), p.printedColumns.contains(synopsisColumn), doc), p.getNormalFont());
        MagicCell cell = new MagicCell(cellPar);
        // Rows with an even index, starting with the first data row, get the zebra background; all
        // three cells of a row share it.
        cell.background = (i%2 == 0) ? ZEBRA_BACKGROUND : null; // Highlight every other line
        table.add(cell);

        MagicParagraph oldCellPar = new MagicParagraph();
        if (item.oldUnitBoard != null) {
          oldCellPar.add(new MagicPhrase(DayBreakTextBuilder.forDay(item.oldDay, doc.content.prefs.timeZone, doc.content.prefs.unitPrefs).withSeparator().withFormat().withLabel().build(), p.getNormalFont()));
          // The unit label is added only when the compared board has more than one unit board; the
          // zero-based unit is shown one-based, so unit 0 appears as 1.
          if (oldBoard.unitBoards.size() > 1) {
            oldCellPar.add(new MagicPhrase(" - " + MessageFormat.format(Messages.get("_UnitX"), item.oldUnitBoard.unit + 1), p.getNormalFont()));
          }
        } else {
          // A dash marks a scene that was not on the compared board.
          oldCellPar.add(new MagicPhrase("-", p.getNormalFont()));
        }
        MagicCell oldCell = new MagicCell(oldCellPar);
        oldCell.background = (i%2 == 0) ? ZEBRA_BACKGROUND : null; // Highlight every other line
        table.add(oldCell);

        MagicParagraph currentCellPar = new MagicParagraph();
        if (item.currentUnitBoard != null) {
          currentCellPar.add(new MagicPhrase(DayBreakTextBuilder.forDay(item.currentDay, doc.content.prefs.timeZone, doc.content.prefs.unitPrefs).withSeparator().withFormat().withLabel().build(), p.getNormalFont()));
          // The current column applies the same unit rule, based on the unit count of the current
          // board.
          if (board.unitBoards.size() > 1) {
            currentCellPar.add(new MagicPhrase(" - " + MessageFormat.format(Messages.get("_UnitX"), item.currentUnitBoard.unit + 1), p.getNormalFont()));
          }
        } else {
          // A dash marks a scene that is no longer on the current board.
          currentCellPar.add(new MagicPhrase("-", p.getNormalFont()));
        }
        MagicCell currentCell = new MagicCell(currentCellPar);
        currentCell.background = (i%2 == 0) ? ZEBRA_BACKGROUND : null; // Highlight every other line
        table.add(currentCell);
      }

      pdf.add(table);
    }
    return pdf;
  }
}
