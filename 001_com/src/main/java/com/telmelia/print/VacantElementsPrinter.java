/*
 * Prints a list of film objects per category column into a MagicDocument, each item with optional
 * shooting dates, scene list and note texts. fillDocument picks the category columns to print,
 * from the selection items in selection mode or from printedColumns otherwise, and asks
 * getTableForCategory for each one. That method returns one table per top-level item plus a
 * trailing table. The trailing table is the fresh empty one left after the last item, or the only
 * table when the category has no items. With pageBreak set, every table gets its own page; without
 * it, the categories follow one another under their names, with a new page between them.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.VacantElementsPrintPrefs;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.actions.AppContext;
import com.telmelia.actions.ShootingDateUtils;
import com.telmelia.actions.FilmObjectCategoryCounter;
import com.telmelia.actions.ColumnFilter;
import com.telmelia.actions.BoardDayQueries;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.google.common.collect.Lists;
import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.serialization.data.DocumentLike;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;

public class VacantElementsPrinter extends Printer {
  @Override
  public MagicDocument fillDocument(MagicDocument pdf, FuzDocument inputDoc, PrintPrefs prefs,
      PrintDestination printDestination) throws DocumentException {
    VacantElementsPrintPrefs vprefs = (VacantElementsPrintPrefs) prefs;
    NamedBoard board = BoardDayQueries.getNamedBoard(inputDoc);
    if (board == null) {
      return pdf;
    }
    // Set once any table has been added, so no separating page break comes before the first
    // category.
    boolean bodyHasBeenPrinted = false;
    List<CategoryColumn> cols = AppContext.getCategoryColumns((DocumentLike) inputDoc);
    for (CategoryColumn col : cols) {
      if (vprefs.isSelectionPrintMode()) {
        // Columns are compared by identity with each selection item's cached column, not with
        // equals.
        if (vprefs.getSelectionPrintItems().stream().noneMatch(i -> i.cachedCategoryColumn == col)) {
          continue;
        }
      } else {
        if (!vprefs.printedColumns.contains(col)) {
          continue;
        }
      }
      List<MagicTable> tables = getTableForCategory(inputDoc, col, vprefs);
      // getTableForCategory always appends a final table, so tables is never empty, and the break
      // before a category depends only on whether something was printed earlier.
      if (bodyHasBeenPrinted && !tables.isEmpty()) {
        if (!vprefs.pageBreak) {
          pdf.newPage();
        }
      }
      for (MagicTable table : tables) {
        pdf.add(table);
        bodyHasBeenPrinted = true;
        // In pageBreak mode each table, including the trailing one, is followed by a new page.
        if (vprefs.pageBreak) {
          pdf.newPage();
        }
      }
    }
    return pdf;
  }

  protected List<MagicTable> getTableForCategory(FuzDocument inputDoc, CategoryColumn col, VacantElementsPrintPrefs vprefs) throws BadElementException, DocumentException {
    List<MagicTable> result = new ArrayList<>();
    MagicTable table;
    NamedBoard board = BoardDayQueries.getNamedBoard(inputDoc);
    float[] widths;
    // The column count follows the enabled extra columns: the name, plus shooting dates and/or
    // scenes. Shooting dates need a NormalBoard, and && binds tighter than ||. For example,
    // printScenes alone on a non-normal board gives two columns.
    if (vprefs.printScenes && vprefs.printShootingDays && board instanceof NormalBoard) {
      widths = new float[]{30.0f, 30.0f, 30.0f};
    } else if (vprefs.printScenes || vprefs.printShootingDays && board instanceof NormalBoard) {
      widths = new float[]{50.0f, 50.0f};
    } else {
      widths = new float[]{100.0f};
    }
    table = new MagicTable(widths, vprefs.getNormalFont());
    table.setWidth(100);
    table.setCellPadding(6);
    table.setAvoidPageBreakInsideRows(true);
    table.setAvoidPageBreakInsideTable(true);
    List<FilmObject> items = PrintListCreator.createList(
        col.cat,
        false,
        vprefs.isSelectionPrintMode() ? vprefs.getSelectionPrintItems() : null,
        vprefs,
        BoardDayQueries.getNamedBoard(inputDoc));
    // only items without a parent are listed
    items.removeIf(i -> i.parentItem != null);
    // The uppercased heading is written only without pageBreak. It goes into the first item's
    // table, which is marked to avoid page breaks inside it, with one blank filler cell for each
    // extra column in use.
    if (!items.isEmpty()) {
      if (!vprefs.pageBreak) {
        MagicCell categoryCell = new MagicCell(new MagicParagraph(col.getName().toUpperCase(), vprefs.getBiggerFont()));
        table.add(categoryCell);
        if (vprefs.printShootingDays && board instanceof NormalBoard) {
          table.add(new MagicCell(new MagicParagraph(" ", vprefs.getNormalFont())));
          categoryCell.colSpan++;
        }
        if (vprefs.printScenes) {
          table.add(new MagicCell(new MagicParagraph(" ", vprefs.getNormalFont())));
          categoryCell.colSpan++;
        }
      }
      for (FilmObject object : items) {
        // Label prefixes are shown only for columns listed in printPrefixes.
        MagicCell itemNameSenderCell =
                new MagicCell(new MagicParagraph(
                        FilmObjectCategoryCounter.getItemLabel(object, vprefs.printPrefixes.contains(col)),
                        vprefs.getNormalFont()));
        table.add(itemNameSenderCell);
        if (vprefs.printShootingDays && board instanceof NormalBoard) {
          MagicCell shootingDates = new MagicCell();

          SortedSet<Long> datesForItem = ShootingDateUtils.getShootingDates(
              Lists.newArrayList(object),
              (NormalBoard) board,
              inputDoc.content.prefs.timeZone,
              true,
              true);
          // The first paragraph shows the day count via the _XDrehtage message, with a colon
          // appended only when dates follow: 3 dates gives the message plus ':', and 0 dates gives
          // the message alone.
          shootingDates.addParagraph(new MagicParagraph(Localizer.formatMessage("_XDrehtage", new Object[]{datesForItem.size()}) + ((datesForItem.isEmpty()) ? "" : ":"), vprefs.getNormalFont()));
          if (!datesForItem.isEmpty()) {
            String shootingDatesStr = ShootingDateUtils.formatShootingDates(
                datesForItem,
                inputDoc.getDoc().content.prefs.timeZone,
                false,
                vprefs.alignShootingDates,
                true
            );
            // The formatted date string is parsed as HTML markup and set in the monospace font.
            shootingDates.addParagraph(new MagicParagraph(MagicPhrase.ofHTMLFormattedString(shootingDatesStr, vprefs.getNormalMonoFont(), vprefs)));
          }
          table.add(shootingDates);
        }
        if (vprefs.printScenes) {
          List<Scene> scenes = FilmObjectCategoryCounter.getScenesForItem(
              inputDoc,
              Arrays.asList(board),
              Arrays.asList(object),
              vprefs.orderScenes, false);
          StringBuilder scenesText = new StringBuilder();
          if (!scenes.isEmpty()) {
            scenesText.append(Localizer.getMessage("Bilder"))
                .append(" (")
                .append(scenes.size())
                .append("):\n");
            for (Scene scene : scenes) {
              // The separator goes before every scene except the first, which is found by identity
              // with scenes.get(0); scenes A, B, C give "A, B, C".
              if (scenes.get(0) != scene) {
                scenesText.append(", ");
              }
              scenesText.append(scene.getEpisodeAndScene(inputDoc, false));
            }
          } else {
            scenesText.append(Localizer.getMessage(""));
          }
          MagicCell numScenesCell = new MagicCell(new MagicParagraph(scenesText.toString(), vprefs.getNormalFont()));
          table.add(numScenesCell);
        }
        List<CategoryTextColumn> notesColumns = ColumnFilter.getNotesColumns(col.notesColumns, inputDoc);
        for (CategoryTextColumn notesColumn : notesColumns) {
          // Only notes columns chosen in printedNotesColumns are printed, and a missing, null or
          // empty note adds no cell.
          if (!vprefs.printedNotesColumns.contains(notesColumn)) {
            continue;
          }
          if (object.notes.containsKey(notesColumn)) {
            String notes = object.notes.get(notesColumn);
            if (notes == null || notes.isEmpty()) {
              continue;
            }
            // Each note forms its own row: a leading newline, then the column name and text,
            // followed by blank filler cells for the extra columns.
            MagicCell notesColumnCell = new MagicCell(new MagicParagraph("\n" + notesColumn.getName() + ":\n" + notes, vprefs.getNormalFont()));
            table.add(notesColumnCell);
            if (vprefs.printShootingDays && board instanceof NormalBoard) {
              table.add(new MagicCell(new MagicParagraph(" ", vprefs.getNormalFont())));
              notesColumnCell.colSpan++;
            }
            if (vprefs.printScenes) {
              table.add(new MagicCell(new MagicParagraph(" ", vprefs.getNormalFont())));
              notesColumnCell.colSpan++;
            }
          }

        }
        // underline the last row of the item's table
        if (!table.itsCells.isEmpty()) {
          // Walks back from the end over itsWidths.length cells and gives each a bottom border of
          // 1 (Insets order is top, left, bottom, right); with three columns, the final three
          // cells are marked.
          for (int i = 0; i < table.itsWidths.length; i++) {
            table.itsCells.get(table.itsCells.size() - i - 1).border = new Insets(0, 0, 1, 0);
          }
        }
        result.add(table);

        // The finished item table has been stored, and a new table with the same settings takes
        // its place for the next item.
        table = new MagicTable(widths, vprefs.getNormalFont());
        table.setWidth(100);
        table.setCellPadding(6);
        table.setAvoidPageBreakInsideRows(true);
        table.setAvoidPageBreakInsideTable(true);
      }
    }
    // Always added: after items it is the unused fresh table, and for a category with no items it
    // is the only table, left empty.
    result.add(table);
    return result;
  }
}
