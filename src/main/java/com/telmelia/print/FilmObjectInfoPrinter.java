/*
 * Renders category items as tables, one table per category column. decorate narrows the visible
 * category columns to those selected in the prefs (and, with a selection, to columns that own a
 * selected item), then calls buildCategoryTable for each and adds the result to the writer.
 * buildCategoryTable derives the column layout from the prefix and contact sets, collects the
 * items, and fills rows in order: optional category title, header, one block per folder or film
 * object, and a closing row. It is shared with CrewListPrinter, which calls buildCategoryTable
 * directly for its team and roles columns.
 */
package com.telmelia.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.ContactActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.print.FilmObjectInfoPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicPhrase;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.selrenix.rest.contacts.ContactEditor;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.WidthBuilder;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

/**
 * Prints one table per visible category column that the prefs select, in visible-column order.
 */
public class FilmObjectInfoPrinter extends BasePrinter {

    @Override
    public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, PrintPrefs argPrefs, PrintDestination argDest) throws DocumentException {
        // The cast assumes the caller passes FilmObjectInfoPrintPrefs; other prefs types fail here
        // with a ClassCastException.
        FilmObjectInfoPrintPrefs prefs = (FilmObjectInfoPrintPrefs)argPrefs;

        List<CategoryColumn> colsToPrint = ColumnActions.getVisibleCategoryColumns(fuzDoc);

        // Filtering keeps the visible-column order, so tables print in the order the columns are
        // shown.
        colsToPrint.removeIf(colx->!prefs.printedColumns.contains(colx));

        // With selection items, columns that contain none of the selected items are dropped.
        if(prefs.hasSelectionItems()) {
            colsToPrint.removeIf(colx->{
                return prefs.getSelectionItems().stream().noneMatch(it -> {
                    // Columns are matched by identity, so a selected item counts only for the
                    // exact column object it maps to.
                    return FilmObjectActions.getCategoryColumn(it,fuzDoc) == colx;
                });
            });
        }

        // With no remaining columns the loop does nothing and the writer comes back without new
        // tables.
        for(CategoryColumn catColumn : colsToPrint) {

            // Category titles are printed only when more than one table results.
            MagicTable t = buildCategoryTable(fuzDoc,catColumn, prefs, colsToPrint.size() > 1);

            doc.addTable(t);
        }
        return doc;
    }

    /**
     * Column order is prefix (10), name (50), contact 1 (40), contact 2 (40). Only the name column
     * is always present. Every row must add exactly columnWidths.length cells, or later cells
     * shift into the wrong columns.
     */
    protected MagicTable buildCategoryTable(FuzDocument fuzDoc, CategoryColumn catColumn, FilmObjectInfoPrintPrefs prefs, boolean printCatTitle) throws BadElementException, DocumentException {

        // Four width values in fixed order (prefix 10, name 50, contact1 40, contact2 40), so
        // columnWidths.length is 1 to 4. For example, prefixes and contact2 selected give 10, 50,
        // 40 and three columns.
        WidthBuilder builder = new WidthBuilder(100f);
        new ArrayList<>();
        if(prefs.printPrefixes.contains(catColumn))
            builder.add(10f);
        builder.add(50f);
        if(prefs.printContact1.contains(catColumn))
            builder.add(40f);
        if(prefs.printContact2.contains(catColumn))
            builder.add(40f);

        MagicTable t = new MagicTable(builder.build(),prefs.getNormalFont());
        t.setTableWidth(100);
        t.setCellPadding(4);
        t.setAvoidPageBreakInsideRows(true);

        // The folder flag and the optional selection are passed on, and the loop below expects the
        // result to hold Folder entries and FilmObject entries.
        List<CategoryItem> catItems = PrintItemCollector.collectPrintItems(catColumn.cat, prefs.printFolders.contains(catColumn),
                prefs.hasSelectionItems() ? prefs.getSelectionItems() : null, prefs, BoardCtrl.getBoard(fuzDoc));

        // With no items the table is returned without cells, and callers still add it.
        if(!catItems.isEmpty()) {
            TableCell cx;
            if(printCatTitle) {
                MagicParagraph mp = new MagicParagraph(catColumn.getName2(),prefs.getBiggerFont());

                cx = new TableCell(mp);
                // colspan counts the extra columns covered. The blank cells that follow, one per
                // optional column, complete the row.
                cx.colspan=t.columnWidths.length-1;

                // Each spanning cell covers colspan further columns and is followed by one blank
                // per optional column, so the row adds exactly columnWidths.length cells. For
                // example, with prefix and contact1 on, the length is 3, colspan is 2, and two
                // blanks follow.
                t.addCell(cx);
                if(prefs.printPrefixes.contains(catColumn))
                    t.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));
                if(prefs.printContact1.contains(catColumn))
                    t.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));
                if(prefs.printContact2.contains(catColumn))
                    t.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));
            }

            // Header row: blank prefix and name cells, then the translated contact labels.
            if(prefs.printPrefixes.contains(catColumn))
                t.addCell(new TableCell(new MagicParagraph(" ", prefs.getNormalFont())));

            // The name column header is always a blank cell, since the name column has no label.
            cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
            t.addCell( cx);

            if(prefs.printContact1.contains(catColumn)) {
                // Contact headers come from the column's i18n keys through Translator, one per
                // selected contact column.
                cx = new TableCell(new MagicParagraph(Translator.translate(catColumn.i18nStringContact1), prefs.getNormalFont()));
                t.addCell(cx);
            }

            if(prefs.printContact2.contains(catColumn)) {
                cx = new TableCell(new MagicParagraph(Translator.translate(catColumn.i18nStringContact2), prefs.getNormalFont()));
                t.addCell(cx);
            }



            // Items are handled in the collector's order, so a folder heading prints where the
            // folder appears in that list.
            for(CategoryItem catItem : catItems) {
                if(catItem instanceof Folder) {
                    Folder folder = (Folder)catItem;

                    // A folder heading is printed only when folders are enabled and the folder
                    // holds at least one of the collected items.
                    if(prefs.printFolders.contains(catColumn) && CollectionUtils2.containsAny(folder.fos, catItems)) {
                        // Folder headings are upper-cased, bold, grey-backed and top-bordered, and
                        // span the row like the title row.
                        cx = new TableCell(new MagicParagraph(folder.name.toUpperCase(), prefs.getBoldFont()));
                        cx.border=new Insets(1, 0, 0, 0);
                        cx.colspan=t.columnWidths.length-1;
                        cx.backgroundColor=new Color(240,240,240);
                        t.addCell(cx);

                        // The fillers that follow complete the spanned row exactly as in the title
                        // row.
                        if(prefs.printPrefixes.contains(catColumn)) {
                            cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
                            t.addCell(cx);
                        }

                        if(prefs.printContact1.contains(catColumn)) {
                            cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
                            t.addCell(cx);
                        }

                        if(prefs.printContact2.contains(catColumn)) {
                            cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
                            t.addCell(cx);
                        }
                    }

                }
                else {
                    // Every non-folder item is treated as a FilmObject.
                    FilmObject fo = (FilmObject)catItem;
                    // Each cell of an object's main row gets a one-point top border, which draws
                    // the separator line above every object.
                    if(prefs.printPrefixes.contains(catColumn)) {
                        cx = new TableCell(new MagicParagraph(fo.prefix, prefs.getNormalFont()));
                        cx.border=new Insets(1, 0, 0, 0);
                        t.addCell(cx);
                    }

                    // The name cell is always added, keeping the row at columnWidths.length cells
                    // whatever optional columns are on.
                    cx = new TableCell(new MagicParagraph(fo.name, prefs.getBoldFont()));
                    cx.border=new Insets(1, 0, 0, 0);
                    t.addCell(cx);
                    
                    if(prefs.printContact1.contains(catColumn)) {
                            MagicParagraph p = new MagicParagraph();
                        
                            // A missing contact still gets a line break so the cell keeps a line.
                            if(fo.contact1!=null) {
                                // The contact block is the formatted name in bold, then the
                                // formatted contact details with lines separated by "\n".
                                // Sensitive details are requested only when printSensitiveContacts
                                // is off, since its negation is passed.
                                p.addElement(new MagicPhrase(ContactEditor.formatName(fo.contact1)+"\n", prefs.getBoldFont()));
                                p.addElement(new MagicPhrase(ContactActions.formatContact(fuzDoc,fo.contact1 , false, false, true, false, false, "\n", !prefs.printSensitiveContacts, true ), prefs.getNormalFont()));   
                                                        
                            }
                            else
                                p.addElement(new MagicPhrase("\n", prefs.getNormalFont()));       
                            
                        // The cell is added whether or not contact1 exists, so the row keeps its
                        // column count.
                        cx = new TableCell(p);
                        cx.border = new Insets(1, 0, 0, 0);
                        t.addCell(cx);
                    }
                    
                    if(prefs.printContact2.contains(catColumn)) {
                            MagicParagraph p = new MagicParagraph();

                            // Same layout as contact1, applied to contact2.
                            if(fo.contact2!=null) {
                                p.addElement(new MagicPhrase(ContactEditor.formatName(fo.contact2)+"\n", prefs.getBoldFont()));
                                p.addElement(new MagicPhrase(ContactActions.formatContact(fuzDoc,fo.contact2 , false, false, true, false, false, "\n", !prefs.printSensitiveContacts, true ), prefs.getNormalFont()));

                            }
                            else
                                p.addElement(new MagicPhrase("\n", prefs.getNormalFont()));

                        // As with contact1, the cell is always added so later cells stay in their
                        // columns.
                        cx = new TableCell(p);
                        cx.border = new Insets(1, 0, 0, 0);
                        t.addCell(cx);
                    }

                    // Only readable notes columns are considered, and a note prints only when it
                    // is selected and non-empty. Each note is a full-width row padded with blanks.
                    List<CategoryTextColumn> notesCols = RightsCtrl.readableItemsList(catColumn.notesColumns, fuzDoc);
                    for(CategoryTextColumn nc : notesCols) {
                        // A note needs three things: its column is readable, selected in
                        // printedNotesColumns, and present in the object's notes map.
                        if(prefs.printedNotesColumns.contains(nc) && fo.notes.containsKey(nc)) {
                            String notes = fo.notes.get(nc);
                            if(notes!=null && !notes.isEmpty()) {
                                // The note text is prefixed with a blank line and the notes column
                                // name, so each note reads as a labelled paragraph.
                                cx = new TableCell(new MagicParagraph("\n" + nc.getName2() + ":\n" + notes, prefs.getNormalFont()));
                                cx.colspan=t.columnWidths.length-1;
                                t.addCell(cx);
                                // Blank fillers complete the note row to columnWidths.length
                                // cells.
                                if(prefs.printPrefixes.contains(catColumn)) {
                                    cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
                                    t.addCell(cx);
                                }

                                if(prefs.printContact1.contains(catColumn)) {
                                    cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
                                    t.addCell(cx);
                                }

                                if(prefs.printContact2.contains(catColumn)) {
                                    cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
                                    t.addCell(cx);
                                }
                            }
                        }
                    }
                    // Blocking times are printed only for objects that have contact1 set.
                    if (prefs.printBlockingTimes ){
                        if(fo.contact1!=null) {
                            MagicPhrase phrase = new MagicPhrase("\n");
                            // Blocking times are rendered in the document's time zone, with the
                            // align, title and description flags taken from the prefs.
                            phrase.addPhrase(FilmObjectActions.blockingTimesPhrase(prefs, FilmObjectActions.getBlockingTimes(fo), fuzDoc.content.prefs.timeZone,  prefs.alignBlockingTimes, prefs.printBlockingTimesTitles,prefs.printBlockingTimesDescr,prefs.alignBlockingTimes));
                            cx = new TableCell(new MagicParagraph(phrase));
                            // The blocking-times row spans like the note rows, and its fillers
                            // below keep the cell count per row.
                            cx.colspan=t.columnWidths.length-1;
                            t.addCell(cx);

                            if(prefs.printPrefixes.contains(catColumn)) {
                                cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
                                t.addCell(cx);
                            }

                            if(prefs.printContact1.contains(catColumn)) {
                                cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
                                t.addCell(cx);
                            }

                            if(prefs.printContact2.contains(catColumn)) {
                                cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
                                t.addCell(cx);
                            }
                        }
                    }
                }
            }

            // A closing row with a top border ends the last item's block.
            cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
            // Its top border closes the last object's block, since the object rows carry only top
            // borders.
            cx.border=new Insets(1, 0, 0, 0);
            cx.colspan=t.columnWidths.length-1;
            t.addCell(cx);

            // Fillers complete the closing row for each selected optional column.
            if(prefs.printPrefixes.contains(catColumn)) {
                cx = new TableCell(new MagicParagraph(" ", prefs.getNormalFont()));
                t.addCell(cx);
            }

            if(prefs.printContact1.contains(catColumn)) {
                cx = new TableCell(new MagicParagraph("", prefs.getNormalFont()));
                t.addCell(cx);
            }

            if(prefs.printContact2.contains(catColumn)) {
                cx = new TableCell(new MagicParagraph("", prefs.getNormalFont()));
                t.addCell(cx);
            }
        }

        // Callers get the table even when it has no cells, as happens when no items were
        // collected.
        return t;
    }
}
