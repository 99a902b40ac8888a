/*
 * Lays out a printable list of unassigned film objects for each category column the print
 * preferences select. The category loop adds each table that getTableForCategory returns to the
 * document and decides where page breaks go. getTableForCategory filters the category's objects
 * and builds a separate table for each remaining object. Each table has one to three columns: the
 * item label, plus shooting days (only on a NormalBoard) and scenes when those options are on.
 * Notes rows follow when selected. When pageBreak is off, the first table of a category also
 * carries a header row with the category name.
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
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.InfoFormatter;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.FilmObjectActions;
import com.telmelia.actions.BoardUtils;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.google.common.collect.Lists;
import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.text.LocalizedStrings;
import com.selrenix.serialization.data.DocumentData;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;

public class VacantElementsPrinter extends Printer {

    @Override
    public MagicDocument fillDocument(MagicDocument magicDocument, FuzDocument fuzDocument, PrintPrefs printPrefs, PrintDestination printDestination) throws DocumentException {
        VacantElementsPrintPrefs prefs = (VacantElementsPrintPrefs) printPrefs;

        // Without a board the document is returned unchanged, so nothing is printed.
        NamedBoard board = BoardUtils.getBoard(fuzDocument);
        if (board == null) {
            return magicDocument;
        }

        boolean somethingAlreadyPrinted = false;
        for (CategoryColumn cat : ColumnOperations.getCategoryColumns((DocumentData) fuzDocument)) {
            boolean isPrinted = false;
            if (prefs.isSelectionPrintMode()) {
                // In selection mode a category counts only if some selection item refers to this
                // exact CategoryColumn instance; the check is by identity, not by equality.
                isPrinted = prefs.getSelectionPrintItems().stream().anyMatch(si -> si.cachedCategoryColumn == cat);
            } else {
                isPrinted = prefs.printedColumns.contains(cat);
            }

            if (!isPrinted)
                continue;

            List<MagicTable> tables = getTableForCategory(fuzDocument, cat, prefs);
            // Without pageBreak, each category after the first that actually yields tables starts
            // on a new page. The emptiness check keeps categories with no unassigned objects from
            // producing blank pages. With pageBreak, the newPage after each table already
            // separates both items and categories.
            if (somethingAlreadyPrinted && !tables.isEmpty() && !prefs.pageBreak)
                magicDocument.newPage();
            for (MagicTable t : tables) {
                magicDocument.add(t);
                somethingAlreadyPrinted = true;
                if (prefs.pageBreak) {
                    magicDocument.newPage();
                }
            }
        }
        return magicDocument;
    }

    protected List<MagicTable> getTableForCategory(FuzDocument fuzDocument, CategoryColumn cat, VacantElementsPrintPrefs prefs) throws BadElementException, DocumentException {
        List<MagicTable> res = new ArrayList<>();
        NamedBoard board = BoardUtils.getBoard(fuzDocument);
        float[] widths = null;
        // Shooting days count only on a NormalBoard. For example, printScenes=false,
        // printShootingDays=true on another board type gives {100}, one column, while scenes alone
        // on any board gives {50, 50}.
        if (prefs.printScenes && prefs.printShootingDays && board instanceof NormalBoard)
            widths = new float[]{30, 30, 30};
        else if (!prefs.printScenes && (!prefs.printShootingDays || !(board instanceof NormalBoard)))
            widths = new float[]{100};
        else
            widths = new float[]{50, 50};

        // avoidPageBreakInsideTable applies to each item's table, because a fresh table is started
        // for every object below.
        MagicTable table = new MagicTable(widths, prefs.getNormalFont());
        table.setWidth(100);
        table.setCellPadding(6);
        table.setAvoidPageBreakInsideRows(true);
        table.setAvoidPageBreakInsideTable(true);

        // Selection items are passed only in selection mode; otherwise null is passed.
        List<FilmObject> objects =
                PrintListCreator.createList(
                        cat.cat,
                        false,
                        prefs.isSelectionPrintMode() ? prefs.getSelectionPrintItems() : null,
                        prefs,
                        BoardUtils.getBoard(fuzDocument));

        // Keeps only objects whose assignedTo is null.
        objects.removeIf(x->x.assignedTo != null);
        if (!objects.isEmpty()) {
            if (!prefs.pageBreak) {
                // The header row is skipped in pageBreak mode. Each blank filler cell raises the
                // header's colSpan by one, so with three columns the header gets two fillers and
                // spans the whole row.
                MagicCell ccCell = new MagicCell(new MagicParagraph(cat.getName().toUpperCase(), prefs.getBiggerFont()));
                table.add(ccCell);

                if (prefs.printShootingDays && board instanceof NormalBoard) {
                    table.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
                    ++ccCell.colSpan;
                }
                if (prefs.printScenes) {
                    table.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
                    ++ccCell.colSpan;
                }
            }

            for (FilmObject item : objects) {
                MagicCell itemCell = new MagicCell(new MagicParagraph(FilmObjectActions.getItemLabel(item, prefs.printPrefixes.contains(cat)), prefs.getNormalFont()));
                table.add(itemCell);

                if (prefs.printShootingDays && board instanceof NormalBoard) {
                    MagicCell shootingDaysCell = new MagicCell();

                    // Dates are gathered for this single item on the board in the document's time
                    // zone. Their count fills the "_XDrehtage" text, and a colon is added only
                    // when the list below follows.
                    SortedSet shootingDates = InfoFormatter.getShootingDates(Lists.newArrayList(item), (NormalBoard) board, fuzDocument.content.prefs.timeZone, true, true);

                    shootingDaysCell.addParagraph(new MagicParagraph(LocalizedStrings.getFormattedString("_XDrehtage", shootingDates.size()) + (shootingDates.isEmpty() ? "" : ":"),
                                                                     prefs.getNormalFont()));

                    if (!(shootingDates.isEmpty())) {
                        String shootingDatesText = InfoFormatter.formatShootingDates(shootingDates, fuzDocument.getDoc().content.prefs.timeZone, false, prefs.alignShootingDates, true);

                        shootingDaysCell.addParagraph(new MagicParagraph(MagicPhrase.ofHTMLFormattedString(shootingDatesText, prefs.getNormalMonoFont(), prefs)));
                    }

                    table.add(shootingDaysCell);
                }

                if (prefs.printScenes) {
                    // The scene order follows prefs.orderScenes.
                    List<Scene> scenes = FilmObjectActions.getScenesFor(fuzDocument, Arrays.asList(board), Arrays.asList(item), prefs.orderScenes, false);
                    StringBuilder b = new StringBuilder();
                    if (!scenes.isEmpty()) {
                        b.append(LocalizedStrings.getString("Bilder")).append(" (").append(scenes.size()).append("):\n");
                        for (Scene scene : scenes) {
                            // A separator goes before every scene except the one at index 0,
                            // compared by identity, so three scenes come out as "A, B, C".
                            if (scenes.get(0) != scene)
                                b.append(", ");
                            b.append(scene.getEpisodeAndScene(fuzDocument, false));
                        }
                    } else {
                        b.append(LocalizedStrings.getString(""));
                    }
                    MagicCell scenesCell = new MagicCell(new MagicParagraph(b.toString(), prefs.getNormalFont()));
                    table.add(scenesCell);
                }

                // A notes column yields a row only if it is readable, selected in
                // printedNotesColumns, present in the item's notes and non-empty. Each such row is
                // padded with fillers and colSpan like the header, so it also has widths.length
                // cells.
                for (CategoryTextColumn notesColumn : DocumentRights.getReadableNotesColumns(cat.notesColumns, fuzDocument)) {
                    if (!prefs.printedNotesColumns.contains(notesColumn))
                        continue;
                    if (!item.notes.containsKey(notesColumn))
                        continue;
                    String text = item.notes.get(notesColumn);
                    if (text == null || text.isEmpty())
                        continue;
                    MagicCell notesCell = new MagicCell(new MagicParagraph("\n" + notesColumn.getName() + ":\n" + text, prefs.getNormalFont()));
                    table.add(notesCell);
                    if (prefs.printShootingDays && board instanceof NormalBoard) {
                        table.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
                        ++notesCell.colSpan;
                    }
                    if (prefs.printScenes) {
                        table.add(new MagicCell(new MagicParagraph(" ", prefs.getNormalFont())));
                        ++notesCell.colSpan;
                    }
                }

                // bottom border on the cells of the last row
                if (!table.itsCells.isEmpty()) {
                    // Because every row added holds exactly widths.length cells, the last
                    // widths.length cells form the final row. With two columns and five cells,
                    // cells 4 and 3 get a one-unit bottom border.
                    for (int i = 0; i < table.itsWidths.length; i++)
                        table.itsCells.get(table.itsCells.size() - i - 1).border = new Insets(0, 0, 1, 0);
                }

                res.add(table);
                // The next item gets a new table with the same widths and settings.
                table = new MagicTable(widths, prefs.getNormalFont());
                table.setWidth(100);
                table.setCellPadding(6);
                table.setAvoidPageBreakInsideRows(true);
                table.setAvoidPageBreakInsideTable(true);
            }
        }

        // This adds the trailing table only when it holds cells, so empty tables never reach the
        // result.
        if (!table.itsCells.isEmpty())
            res.add(table);
        return res;
    }
}
