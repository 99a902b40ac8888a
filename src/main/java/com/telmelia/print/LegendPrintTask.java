/*
 * Prints a legend of category columns: for each chosen column it writes an uppercase heading, then
 * a table of its film objects with prefix, spacer and name, with optional folder header rows, and
 * flows that table into page columns. decorate decides which visible category columns qualify and
 * hands them to printCategories. printCategories filters each category's film objects, then walks
 * the category's items in their stored order and calls printFilmObjectRow for every row. The
 * lastItemWasInFolder flag carries state between items, so that a separator row with the contact
 * titles is inserted when loose film objects follow a folder's rows.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.LegendPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TextAlignment;
import com.telmelia.licensing.LicenseState;
import com.telmelia.print.magic.ColumnLayout;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.telmelia.print.magic.TextElement;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LegendPrintTask extends BasePrinter
{
    @Override
    public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, PrintPrefs argPrefs, PrintDestination argDest) throws DocumentException
    {
        // The cast requires the caller to pass LegendPrintPrefs; any other PrintPrefs type throws
        // ClassCastException here.
        LegendPrintPrefs prefs = (LegendPrintPrefs) argPrefs;


        /*
         * iterate over all category columns and find out which to print.
         */
        List<CategoryColumn> catcolsToPrint = new ArrayList<>();
        // Only membership in catcolsToPrint matters, because printCategories walks the columns in
        // its own order and uses this list as a filter.
        for (CategoryColumn col : ColumnActions.getVisibleCategoryColumns(fuzDoc))
        {
            // When a selection exists, printedColumns is ignored and the selection alone decides
            // which columns are printed.
            if (prefs.hasSelectionItems())
            {
                // A column is kept only if at least one selected item maps to it; the comparison
                // is by identity, so the mapped column must be this same instance.
                if (prefs.getSelectionItems().stream().noneMatch(it -> FilmObjectActions.getCategoryColumn(it, fuzDoc) == col))
                {
                    continue;
                }

                catcolsToPrint.add(col);
            }
            else
            {
                // Without a selection, a visible column is printed only if the prefs list it in
                // printedColumns.
                if (!prefs.printedColumns.contains(col))
                    continue;

                catcolsToPrint.add(col);
            }

        }

        // Passing null instead of the selection means every film object of the chosen columns is a
        // candidate.
        printCategories(doc, fuzDoc, catcolsToPrint, prefs.printFolders, prefs.printCast, prefs.hasSelectionItems() ? prefs.getSelectionItems() : null, prefs);

        // Flags the current page as non-empty even when no category produced any output.
        pdfWriter.setPageEmpty(false);
        return doc;

    }


    /**
     * Adds three cells, one for each of the table's three columns: the right-aligned prefix, a
     * single-space spacer and the name text.
     */
    private static void printFilmObjectRow(MagicTable table, FuzDocument fuzDoc, Category cat, FilmObject filmObject, boolean printCast, PrintPrefs prefs)
    {
        TextElement chunk = new TextElement(filmObject.prefix, prefs.getSmallFont());

        // Highlight colours are applied only when highlighting is on and the document's edition
        // has a valid license; otherwise the prefix prints without colour.
        if (prefs.highlightElements && LicenseState.getEditionOf(fuzDoc).isValidLicense())
        {
            if (filmObject.highlightBg != null)
            {
                chunk.background = filmObject.highlightBg;
                // In black-and-white mode each highlight colour is converted to grayscale rather
                // than dropped, so highlighted prefixes still stand out.
                if (prefs.blackAndWhite)
                    chunk.background = ColorUtils.toGrayscale(chunk.background);
            }

            if (filmObject.highlightFg != null)
            {
                chunk.foreground = filmObject.highlightFg;
                if (prefs.blackAndWhite)
                    chunk.foreground = ColorUtils.toGrayscale(chunk.foreground);
            }

        }

        MagicPhrase magicPhrase = new MagicPhrase();
        magicPhrase.addChunk(chunk);
        MagicParagraph paragraph = new MagicParagraph(magicPhrase);
        // Both the paragraph and the cell are right-aligned, so the prefix sits against the spacer
        // column.
        paragraph.setAlignmentCode(Element.ALIGN_RIGHT);
        TableCell cell = new TableCell(paragraph);
        cell.horizontalAlignment = TextAlignment.RIGHT;

        table.addCell(cell);
        table.addCell(new TableCell(new MagicPhrase(" ", prefs.getSmallFont())));

        String text = filmObject.name;

        // The contact is appended only for the roles category and only when printCast is set; for
        // example name "Role" with contact display name "Actor" prints "Role - Actor".
        if (cat == fuzDoc.content.prefs.columnPrefs.rolesCol.cat && printCast)
        {
            if (filmObject.contact1 != null)
            {
                String name = ContactEditor.getDisplayName(filmObject.contact1);
                // A null or empty display name leaves the text as the bare name, with no dangling
                // separator.
                if (name != null && !name.isEmpty())
                {
                    text += " - " + name;
                }
            }
        }

        MagicPhrase phrase = new MagicPhrase(text, prefs.getSmallFont());
        cell = new TableCell(phrase);
        // The row height is 1.3 times the small font size, rounded; an 8-point font gives 10.4,
        // which rounds to 10.
        cell.height = Math.round(prefs.getSmallFont().getSize() * 1.3f);
        table.addCell(cell);
    }

    /**
     * Prints the given categories to the PDF document. The definition of which items actually get printed depends on the Folder.
     * If a folder should be printed, all items of this folder get printed into this folder.
     * If a folder should not be printed, it does not get printed, but the items still do.
     *
     * @param catcols                the categories.
     * @param printFolders           whether folder headers get printed
     * @param optionalOnlyPrintItems If null or empty, every FO gets printed. otherwise just the ones from this collection.
     * @throws DocumentException Errors while printing.
     */
    public static void printCategories(MagicWriter doc, FuzDocument fuzDoc, List<CategoryColumn> catcols, boolean printFolders,
                                       boolean printCast,
                                       Collection<? extends CategoryItem> optionalOnlyPrintItems, PrintPrefs prefs) throws DocumentException
    {


        // The flag is reset for each category below, so folder state never carries over from one
        // category to the next.
        boolean lastItemWasInFolder = false;

        // Columns are visited in the project's column order, filtered to CategoryColumn instances;
        // the order of catcols has no effect.
        for (final CategoryColumn catColumn : Iterables.filter(fuzDoc.content.prefs.columnPrefs.columns, CategoryColumn.class))
        {
            if (!catcols.contains(catColumn))
                continue;

            Category cat = catColumn.cat;

            List<CategoryItem> catItems = cat.items;
            // The film objects are copied so that the filtering below never changes the category;
            // this list serves only as a membership set, and cat.items provides the print order.
            List<FilmObject> filmObjects = new ArrayList<>(cat.getFilmObjectsReadOnly());

            // remove all film objects without a name:
            filmObjects.removeIf(filmObject -> filmObject.getName().isEmpty());


            // An empty collection is treated the same as null, so nothing is restricted.
            if (optionalOnlyPrintItems != null && !optionalOnlyPrintItems.isEmpty())
            {
                // retainAll matches by equals, keeping only the film objects that appear in the
                // selection.
                filmObjects.retainAll(optionalOnlyPrintItems);
            }


            // The printability filter applies only to LegendPrintPrefs; other prefs types skip it.
            if (prefs instanceof LegendPrintPrefs)
            {
                ExportableBoard nb = BoardCtrl.getBoard(fuzDoc);
                LegendPrintPrefs legendPrintPrefs = (LegendPrintPrefs) prefs;
                // delete all film objects which should not get printed according to the print prefs
                filmObjects.removeIf(filmObject -> !legendPrintPrefs.isFilmObjectPrintable(nb, filmObject));
            }


            // A category left with no film objects produces no heading and no table at all.
            if (filmObjects.isEmpty())
                continue;


            String descr = catColumn.getTitle().toUpperCase();

            MagicParagraph header = new MagicParagraph(descr, prefs.getNormalFont());
            doc.add2(header);
            // A paragraph of two spaces acts as vertical spacing between the heading and the
            // table.
            doc.add2(new MagicParagraph("  ", prefs.getNormalFont()));
            // Relative widths 20, 2 and 78 hold the prefix, the spacer and the name cells.
            MagicTable table = new MagicTable(new float[]{20, 2, 78}, prefs.getNormalFont());
            // Rows are kept whole and are not split across a page break.
            table.setAvoidPageBreakInsideRows(true);
            table.setCellPadding(1);
            table.setFixedHeight(false);


            lastItemWasInFolder = false;

            for (CategoryItem catItem : catItems)
            {
                // An unnamed item is skipped entirely; for a folder this also skips every film
                // object inside it.
                if (Strings.isNullOrEmpty(catItem.getName()))
                    continue;


                if (catItem instanceof Folder)
                {
                    Folder folder = (Folder) catItem;

                    // The folder header appears only when folders are printed and the folder holds
                    // at least one surviving film object; with printFolders off, the folder's film
                    // objects still print, only without a header.
                    if (printFolders && CollectionUtils2.containsAny(folder.fos, filmObjects))
                    {
                        TableCell cell = new TableCell(new MagicParagraph(folder.name.toUpperCase(), prefs.getBigFont()));
                        // Folder headers get a light grey background of 240, 240, 240 so they
                        // stand apart from item rows.
                        cell.backgroundColor = new Color(240, 240, 240);
                        cell.colspan = 2;
                        table.addCell(cell);

                        String title = Translator.translate(catColumn.i18nStringContact1);

                        cell = new TableCell(new MagicParagraph(title, prefs.getNormalFont()));
                        table.addCell(cell);
                        title = Translator.translate(catColumn.i18nStringContact2);
                        cell = new TableCell(new MagicParagraph(title, prefs.getNormalFont()));
                        table.addCell(cell);
                    }

                    // A folder's rows follow folder.fos order and include only the members that
                    // survived the filtering.
                    for (FilmObject fo : folder.fos)
                    {
                        if (filmObjects.contains(fo))
                        {
                            printFilmObjectRow(table, fuzDoc, cat, fo, printCast, prefs);
                            lastItemWasInFolder = true;
                        }
                    }
                }
                else
                {
                    FilmObject fo = (FilmObject) catItem;

                    // A loose film object without a prefix is skipped; film objects inside folders
                    // are not checked for a prefix.
                    if (Strings.isNullOrEmpty(fo.prefix))
                        continue;

                    // On the first loose film object after folder rows, a blank cell and the
                    // contact titles are added again, and the flag is cleared so this happens once
                    // per transition. This runs before the membership check below, so it occurs
                    // even when this object is filtered out.
                    if (lastItemWasInFolder && printFolders)
                    {
                        TableCell cell = new TableCell(new MagicParagraph(new MagicPhrase(" ", prefs.getNormalFont())));
                        cell.colspan = 2;
                        table.addCell(cell);
                        String title = Translator.translate(catColumn.i18nStringContact1);

                        cell = new TableCell(new MagicParagraph(title, prefs.getNormalFont()));
                        table.addCell(cell);
                        title = Translator.translate(catColumn.i18nStringContact2);
                        cell = new TableCell(new MagicParagraph(title, prefs.getNormalFont()));
                        table.addCell(cell);
                        lastItemWasInFolder = false;
                    }

                    if (filmObjects.contains(fo))
                        printFilmObjectRow(table, fuzDoc, cat, fo, printCast, prefs);
                }
            }


            // The preferred column width of 200 and the gutter of 10 are in the same units as the
            // paper rectangle and the insets.
            int preferredColumnWidth = 200;
            float gutterWidth = 10;
            // In landscape mode the rectangle's height becomes the usable width; for a 595 by 842
            // rectangle, landscape gives 842.
            float width = prefs.portraitMode ? prefs.paperSize.getLowagieRectangle().getWidth() : prefs.paperSize.getLowagieRectangle().getHeight();

            // Each category gets its own column layout between the left inset and the page width
            // minus the right inset.
            ColumnLayout columns = new ColumnLayout(prefs.insets.left, width - prefs.insets.right, gutterWidth, preferredColumnWidth, true);
            columns.addElement(table);
            doc.add2(columns);
        }

    }


}
