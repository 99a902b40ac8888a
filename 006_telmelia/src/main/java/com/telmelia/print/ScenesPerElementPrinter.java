/*
 * Prints one section per selected category column, with a two-column table row for each element
 * listing the scenes it appears in on the current board. fillDocument picks the columns from the
 * print preferences, asks getTableForCategory for a list of tables per column, and adds them to
 * the PDF with page breaks between categories or after every table. getTableForCategory builds a
 * separate table for each film object and carries any headline and folder rows forward into the
 * next film object's table. Fonts, folder, prefix, c1 and notes options all come from the shared
 * ScenesPerElementPrintPrefs.
 */
package com.telmelia.print;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesPerElementPrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.format.ValueFormatter;
import com.selrenix.rest.messages.Messages;
import com.selrenix.serialization.data.DataDocument;
import com.selrenix.tools.CollectionTools;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScenesPerElementPrinter extends Printer {
  @Override
  public MagicDocument fillDocument(MagicDocument pdf, FuzDocument document, PrintPrefs prefs, PrintDestination destination) throws DocumentException {
    ScenesPerElementPrintPrefs spePrefs = (ScenesPerElementPrintPrefs) prefs;
    NamedBoard board = BoardUtils.getBoard(document);
    // Without a board there are no scenes to look up, so the document is returned with nothing
    // added.
    if (board == null) return pdf;
    boolean addedContent = false;
    for (CategoryColumn col : ColumnOperations.getCategoryColumns((DataDocument) document)) {
      // In selection mode a column is printed when any selected item caches this very column
      // instance, compared by reference; otherwise membership in printedColumns decides.
      if (spePrefs.isSelectionPrintMode() ? spePrefs.getSelectionPrintItems().stream().anyMatch(item -> item.cachedCategoryColumn == col) : spePrefs.printedColumns.contains(col)) {
        List<MagicTable> tables = getTableForCategory(document, col, spePrefs);
        // Without per-table page breaks, each printed category after the first one starts on a new
        // page; with page breaks on, the break after every table already separates them.
        if (addedContent && !tables.isEmpty() && !spePrefs.pageBreak) {
          pdf.newPage();
        }
        for (MagicTable table : tables) {
          pdf.add(table);
          addedContent = true;
          if (spePrefs.pageBreak) {
            pdf.newPage();
          }
        }
      }
    }
    return pdf;
  }

  protected List<MagicTable> getTableForCategory(FuzDocument document, CategoryColumn col, ScenesPerElementPrintPrefs prefs) throws BadElementException, DocumentException {
    List<MagicTable> tables = new ArrayList<>();
    
    // Relative widths 40:60, with the element name on the left and its scene list on the right.
    float[] widths = new float[] { 40.0f, 60.0f };
    MagicTable table = new MagicTable(widths, prefs.getNormalFont());
    table.setWidth(100);
    table.setCellPadding(6);
    table.setAvoidPageBreakInsideRows(true);
    table.setAvoidPageBreakInsideTable(true);

    // In selection mode only the selected items are passed on; null stands for the whole category.
    List<CategoryItem> items = PrintListCreator.createList(col.cat, prefs.printFolders.contains(col), prefs.isSelectionPrintMode() ? prefs.getSelectionPrintItems() : null, prefs, BoardUtils.getBoard(document));
    var printBoard = BoardUtils.getBoard(document);

    if (!items.isEmpty()) {
      // Add element headline
      if (!prefs.pageBreak) {
        // The headline is left out when every element gets its own page. The cell's colSpan is
        // raised by one and a blank cell follows it; folder and notes rows use the same pairing.
        MagicCell headerCell = new MagicCell(new MagicParagraph(col.getName().toUpperCase(), prefs.getBiggerFont()));
        headerCell.colSpan++;
        table.add(headerCell);
        table.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
      }

      for (CategoryItem item : items) {
        if (item instanceof Folder) {
          if (!prefs.pageBreak) {
            Folder folder = (Folder) item;
            if (!prefs.printFolders.contains(col)) continue;
            // A folder row is printed only when folders are enabled for this column and
            // CollectionTools.containsAll holds for the folder's objects and the item list.
            if (!CollectionTools.containsAll(folder.fos, items)) continue;
            MagicCell folderCell = new MagicCell(new MagicParagraph(folder.name.toUpperCase(), prefs.getBoldFont()));
            folderCell.border = new Insets(1, 0, 0, 0);
            folderCell.colSpan++;
            folderCell.background = new Color(240, 240, 240);
            table.add(folderCell);
            table.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
          }
        } else {
          FilmObject fo = (FilmObject) item;
          // The prefix is shown only for columns in printPrefixes; for columns in printedC1 a
          // non-null c1 is appended in parentheses, such as "Name (3)".
          String foName = CategoryActions2.getDisplayName(fo, prefs.printPrefixes.contains(col));
          if (prefs.printedC1.contains(col) && fo.c1 != null) {
            foName += " (" + ValueFormatter.format(fo.c1) + ")";
          }
          table.add(new MagicCell(new MagicParagraph(foName, prefs.getNormalFont())));

          List<Scene> scenes = CategoryActions2.getScenes(document, Arrays.asList(printBoard), Arrays.asList(fo), prefs.orderScenes, false);
          StringBuilder scenesSB = new StringBuilder();
          if (!scenes.isEmpty()) {
            scenesSB.append(Messages.get("Bilder")).append(" (").append(scenes.size()).append("):\n");
            for (Scene scene : scenes) {
              // Comparing each scene with the first one by identity puts a comma before every
              // later scene, so three scenes give the label followed by " (3):", a line break and
              // "A, B, C".
              if (scenes.get(0) != scene) {
                scenesSB.append(", ");
              }
              scenesSB.append(scene.getEpisodeAndScene(document, false));
            }
          } else {
            scenesSB.append("");
          }
          table.add(new MagicCell(new MagicParagraph(scenesSB.toString(), prefs.getNormalFont())));

          // Only notes columns returned by DocumentRights.getColumns are considered; each one that
          // is selected for printing and holds non-empty text gets its own full-width row, with
          // the column name above the text.
          for (CategoryTextColumn notesCol : DocumentRights.getColumns(col.notesColumns, document)) {
            if (prefs.printedNotesColumns.contains(notesCol) && fo.notes.containsKey(notesCol)) {
              String noteText = fo.notes.get(notesCol);
              if (noteText != null && !noteText.isEmpty()) {
                MagicCell notesCell = new MagicCell(new MagicParagraph("\n" + notesCol.getName() + ":\n" + noteText, prefs.getNormalFont()));
                notesCell.colSpan++;
                table.add(notesCell);
                table.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
              }
            }
          }
          
          // Add line between items
          int toAdd = 1;
          // toAdd ends up as 2, so the bottom border goes on the last two cells, which is the
          // final row: either the name and scenes cells, or the last notes cell and its blank
          // partner.
          toAdd += 1;
          
          if (!table.itsCells.isEmpty()) {
            for (int i=0; i < toAdd; i++) {
              // Untere Linie für die letzten Zellen setzen
              table.itsCells.get(table.itsCells.size()-i - 1).border = new Insets(0, 0, 1, 0);
            }
          }
          // Each film object closes its own table and a new one with the same settings is started.
          // Headline and folder rows therefore end up in the table of the next film object, and
          // setAvoidPageBreakInsideTable applies to them together.
          tables.add(table);
          table = new MagicTable(widths, prefs.getNormalFont());
          table.setWidth(100);
          table.setCellPadding(6);
          table.setAvoidPageBreakInsideRows(true);
          table.setAvoidPageBreakInsideTable(true);
        }
      }
    }
    // The table in progress is always appended, so the returned list is never empty. When there
    // are no items, or the last item was a folder, this table holds no film object.
    tables.add(table);
    return tables;
  }
}
