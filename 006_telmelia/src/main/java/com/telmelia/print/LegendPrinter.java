/*
 * Renders category legends into a print document. Each chosen category column becomes an
 * upper-case heading followed by a three-column table of item prefixes and names, flowed into
 * side-by-side page columns. fillDocument picks the columns from the legend preferences, either
 * those holding a selected item or an explicit list, and hands them with the optional selection to
 * fillWithLegends. That method filters each category's film objects and walks the category's items
 * in order, so folders and loose objects keep their sequence. It calls addFilmObject once per
 * printed object to append one table row.
 */
package com.telmelia.print;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.ItemColumns;
import com.telmelia.actions.BoardUtils;
import com.telmelia.license.EditionState;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.LegendPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.print.magic.MagicCell;
import com.telmelia.print.magic.MagicChunk;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicMultiColumn;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.selrenix.rest.contacts.ContactFormatter;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.serialization.data.SerializedDocument;
import com.selrenix.tools.ColorUtils;
import com.selrenix.tools.CollectionUtils2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LegendPrinter extends Printer {

    @Override
    public MagicDocument fillDocument(MagicDocument doc, FuzDocument fuzDoc,
                                      PrintPrefs prefs, PrintDestination dest) throws DocumentException
    {
        // Any PrintPrefs subtype other than LegendPrintPrefs throws ClassCastException here.
        LegendPrintPrefs legPrefs = (LegendPrintPrefs) prefs;

        // columns
        List<CategoryColumn> columns = new ArrayList<>();
        for (CategoryColumn colw : ColumnOperations.getColumns((SerializedDocument) fuzDoc)) {
            // check if it IS to be printed
            boolean printThisCol;
            if (legPrefs.isSelectionPrintMode()) {
                // include for if there is a selected item that IS AT the column
                printThisCol = !legPrefs.getSelectionPrintItems().stream().noneMatch(item -> ItemColumns.getColumnOf(item, (SerializedDocument) fuzDoc) == colw);
            } else {
                // include for specific columns
                printThisCol = legPrefs.printedColumns.contains(colw);
            }

            if (printThisCol) columns.add(colw);
        }

        // The order of this list does not matter, because fillWithLegends prints in the order of
        // the document's column preferences and uses this list only for membership; null outside
        // selection mode means no item restriction.
        fillWithLegends(doc, fuzDoc,
                columns,
                legPrefs.printFolders, legPrefs.printCast,
                legPrefs.isSelectionPrintMode() ? legPrefs.getSelectionPrintItems() : null,
                legPrefs);

        // Runs unconditionally, so the page is marked non-empty even when no column produced
        // output.
        pdfw.setPageEmpty(false);
        return doc;
    }

    /**
     * Adds exactly three cells, which the caller's 20/2/78 table turns into one row: right-aligned
     * prefix, a one-space spacer, then the name.
     */
    private static void addFilmObject(MagicTable table, FuzDocument fuzDoc,
                                      Category cat, FilmObject fo,
                                      boolean printCast, PrintPrefs prefs)
    {
        MagicChunk chunk = new MagicChunk(fo.prefix, prefs.getSmallFont());
        // Highlighting needs both the preference and an edition that allows it; background and
        // foreground are set independently, and black-and-white mode converts each to grayscale.
        if (prefs.highlightElements && EditionState.forDocument(fuzDoc).isHighlightAllowed()) {
            if (fo.highlightBg != null) {
                chunk.bgColor = fo.highlightBg;
                if (prefs.blackAndWhite) chunk.bgColor = ColorUtils.toGrayscale(chunk.bgColor);
            }
            if (fo.highlightFg != null) {
                chunk.color = fo.highlightFg;
                if (prefs.blackAndWhite) chunk.color = ColorUtils.toGrayscale(chunk.color);
            }
        }

        MagicPhrase prefixPhrase = new MagicPhrase();
        prefixPhrase.addChunk(chunk);
        MagicParagraph prefixP = new MagicParagraph(prefixPhrase);
        prefixP.setAlignment(Element.ALIGN_RIGHT);
        MagicCell prefixCell = new MagicCell(prefixP);
        prefixCell.hAlign = TextAlignment.RIGHT;
        table.add(prefixCell);
        table.add(new MagicCell(new MagicPhrase(" ", prefs.getSmallFont())));

        String nameText = fo.name;
        // Cast assignments are appended only for the roles column's category, matched by identity,
        // so a role named Role whose contact formats as Contact prints "Role - Contact"; a null or
        // empty formatted contact leaves the name unchanged.
        if (cat == fuzDoc.content.prefs.columnPrefs.rolesCol.cat && printCast) {
            if (fo.c1 != null) {
                String assignedStr = ContactFormatter.format(fo.c1);
                if (assignedStr != null && !assignedStr.isEmpty()) {
                    nameText += " - " + assignedStr;
                }
            }
        }
        MagicPhrase namePhrase = new MagicPhrase(nameText, prefs.getSmallFont());
        MagicCell nameCell = new MagicCell(namePhrase);
        // For example, an 8pt small font gives round(10.4) = 10.
        nameCell.height = Math.round(prefs.getSmallFont().getSize() * 1.3f); // row height a bit above the font size
        table.add(nameCell);
    }

    public static void fillWithLegends(MagicDocument doc, FuzDocument fuzDoc, List<CategoryColumn> columnsToPrint,
                                       boolean printFolderTitles, boolean printCastAssignments,
                                       Collection<? extends CategoryItem> restrictToItems,
                                       PrintPrefs prefs)
            throws DocumentException
    {
        // Iterating the document's own column list fixes the print order; the type filter skips
        // non-category columns, and columnsToPrint only decides membership.
        for (CategoryColumn colw : Iterables.filter(fuzDoc.content.prefs.columnPrefs.columns, CategoryColumn.class)) {
            if (!columnsToPrint.contains(colw)) continue;

            Category cat = colw.cat;
            List<CategoryItem> items = cat.items;

            // Works on a copy, so the removals below never change the category's cached list.
            List<FilmObject> fos = new ArrayList<>(cat.getFilmObjectsOnly_fromCache());
            fos.removeIf(fo -> fo.getName().isEmpty());
            // An empty restriction is treated like null, so every named film object stays
            // eligible.
            if (restrictToItems != null && !restrictToItems.isEmpty()) fos.retainAll(restrictToItems);
            if (prefs instanceof LegendPrintPrefs) {
                NamedBoard board = BoardUtils.getBoard(fuzDoc);
                LegendPrintPrefs legendPrefs = (LegendPrintPrefs) prefs;
                // Board-based filtering applies only when legend preferences are passed.
                fos.removeIf(fo -> !legendPrefs.shouldPrintWithFilterWithBoardSetting(board, fo));
            }

            // A column with no eligible film object gets neither heading nor table.
            if (fos.isEmpty()) continue;

            doc.add(new MagicParagraph(colw.getName().toUpperCase(), prefs.getNormalFont()));
            doc.add(new MagicParagraph("  ", prefs.getNormalFont()));

            // build table
            MagicTable table = new MagicTable(new float[] {20, 2, 78}, prefs.getNormalFont());
            table.setAvoidPageBreakInsideRows(true); // avoid column breaks INSIDE a row
            table.setCellPadding(1);
            table.setFixedHeight(false);

            // Set once a folder's members have been printed, so the next loose object repeats the
            // header row.
            boolean folderprinted = false;
            for (CategoryItem o : items) {
                // Applies to folders and film objects alike, before they are told apart.
                if (Strings.isNullOrEmpty(o.getName())) continue;

                if (o instanceof Folder) {
                    Folder fol = (Folder)o;
                    if (printFolderTitles) {
                        // The folder row (title spanning two cells plus the two translated contact
                        // headers) fills one table row and appears only when the folder holds an
                        // eligible object.
                        if (CollectionUtils2.containsAny(fol.fos, fos)) {
                            MagicCell folderCell = new MagicCell(new MagicParagraph(fol.name.toUpperCase(), prefs.getBigFont()));
                            folderCell.background = new Color(240, 240, 240);
                            folderCell.colSpan = 2;
                            table.add(folderCell);
                            table.add(new MagicCell(new MagicParagraph(Translator.translate(colw.i18nStringContact1), prefs.getNormalFont())));
                            table.add(new MagicCell(new MagicParagraph(Translator.translate(colw.i18nStringContact2), prefs.getNormalFont())));
                        }
                    }

                    // Members print in folder order whether or not titles are on, and unlike loose
                    // objects they are not checked for an empty prefix.
                    for (FilmObject fo : fol.fos) {
                        if (fos.contains(fo)) {
                            folderprinted = true;
                            addFilmObject(table, fuzDoc, cat, fo, printCastAssignments, prefs);
                        }
                    }
                } else { // filmobject
                    FilmObject fo = (FilmObject)o;
                    // Loose objects without a prefix are dropped before the header check, so they
                    // never trigger the repeated header.
                    if (Strings.isNullOrEmpty(fo.prefix)) continue;

                    // The repeated header is added before the eligibility check below, so it
                    // appears once after a printed folder even if this object is then filtered
                    // out.
                    if (folderprinted && printFolderTitles) {
                        folderprinted = false;
                        // repeat title row
                        MagicCell titleCell = new MagicCell(new MagicParagraph(new MagicPhrase(" ", prefs.getNormalFont())));
                        titleCell.colSpan = 2;
                        table.add(titleCell);
                        table.add(new MagicCell(new MagicParagraph(Translator.translate(colw.i18nStringContact1), prefs.getNormalFont())));
                        table.add(new MagicCell(new MagicParagraph(Translator.translate(colw.i18nStringContact2), prefs.getNormalFont())));
                    }

                    if (fos.contains(fo)) {
                        addFilmObject(table, fuzDoc, cat, fo, printCastAssignments, prefs);
                    }
                }
            }

            float columnSpacing = 10;
            int columnHeight = 200;
            // The paper rectangle is read as portrait, so landscape uses its height as the width;
            // a 600-wide page with 40 left and right insets gives columns from x 40 to 560, 10
            // apart, each 200 tall.
            float pageWidth = prefs.portraitMode ? prefs.paperSize.getLowagieRectangle().getWidth() : prefs.paperSize.getLowagieRectangle().getHeight();
            MagicMultiColumn multiColumn = new MagicMultiColumn(prefs.insets.left, pageWidth - prefs.insets.right, columnSpacing, columnHeight, true);
            multiColumn.addElement(table);
            doc.add(multiColumn);
        }
    }
}
