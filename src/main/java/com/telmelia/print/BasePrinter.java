/*
 * Renders a FuzDocument into one MagicWriter chosen from the PrintDestination flags, with page
 * size, orientation and margins taken from the print prefs. print builds the writer, measures the
 * header and footer, sets the margins, attaches a PdfWriter for PDF output and opens the writer.
 * It then adds an optional cover and hands the writer to the subclass's decorate for the body, and
 * finally closes both the writer and the stream. The pdfWriter field is shared between these
 * steps: print assigns it only for PDF output, and the header, cover and empty-page steps read it.
 */
package com.telmelia.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.print.magic.DocxWriter;
import com.telmelia.print.magic.ExcelWriter;
import com.telmelia.print.magic.HtmlWriter;
import com.telmelia.print.magic.MagicDocument;
import com.telmelia.print.magic.MagicParagraph;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.rights.DocumentRights;
import com.google.common.base.Joiner;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Insets;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.docx4j.openpackaging.exceptions.Docx4JException;

public abstract class BasePrinter<T extends PrintPrefs> {

    protected static final Color greyColor = ColorUtils.gray(230);
    protected PdfWriter pdfWriter;

    public void print(OutputStream endOutputStream, FuzDocument fuzDoc,
                      T prefs, PrintDestination dest)
            throws DocumentException, IOException, Docx4JException {

        MagicWriter printDoc;
        OutputStream outputStream = endOutputStream;

        // The first matching flag wins, checked in the order html, excel, docx; any other
        // destination, PDF included, gets a MagicDocument.
        if (dest.htmlFormat) {
            printDoc = new HtmlWriter(outputStream, prefs);
        } else if (dest.excelFile) {
            printDoc = new ExcelWriter(outputStream);
        } else if (dest.docxFormat) {
            printDoc = new DocxWriter(outputStream);
        } else {
            printDoc = new MagicDocument();
        }

        // Portrait passes paper width then height, and landscape swaps them, so a 595 by 842 sheet
        // becomes 842 by 595.
        if (prefs.portraitMode) {
            printDoc.setPageSize2(prefs.paperSize.getLowagieRectangle().getWidth(), prefs.paperSize
                    .getLowagieRectangle().getHeight());
        } else {
            printDoc.setPageSize2(prefs.paperSize.getLowagieRectangle().getHeight(), prefs.paperSize
                    .getLowagieRectangle().getWidth());
        }
        printDoc.setPortrait(prefs.portraitMode);


        // Heights stay 0 unless the destination wants header, footer and cover and the prefs show
        // them. The margins below still add height plus 20 whenever showHeader or showFooter is
        // set: insets.top 30 with a 50-high header gives a top margin of 100.
        int headerHeight = 0;
        int footerHeight = 0;

        // ggf. header and footer-Height berechnen
        if (dest.headerFooterCover) {
            if (prefs.showHeader && prefs.header != null) {
                // pdfWriter is whatever the field holds at this point, because the PdfWriter for
                // this call is only created after the margins are set.
                headerHeight = printDoc.drawHeaderFooter(prefs.header, pdfWriter, fuzDoc,
                        prefs);
            }
            if (prefs.showFooter && prefs.footer != null) {
                footerHeight = printDoc.drawHeaderFooter(prefs.footer, pdfWriter, fuzDoc,
                        prefs);
            }
        }
        // mit den Heights kann man nun die Margins setzen
        printDoc.setMargins(new Insets(prefs.insets.top +
                (prefs.showHeader ? headerHeight + 20 : 0),
                prefs.insets.left, prefs.insets.bottom +
                (prefs.showFooter ? footerHeight + 20 : 0), prefs.insets.right));

        if (dest.pdfFormat) {
            // The cast works only when printDoc is a MagicDocument, which means that no html,
            // excel or docx flag is set. The writer is bound before open(), as iText requires.
            pdfWriter = PdfWriter.getInstance((Document) printDoc, outputStream);
        }

        // Header, Footer und Cover
        if (dest.headerFooterCover) {
            // initialize receives the PdfWriter created just above, or the field's earlier value
            // for non-PDF output.
            printDoc.initialize(pdfWriter, prefs, fuzDoc);
        }

        printDoc.open();
        // Titel des PDF-Dokuments setzen
        if (printDoc instanceof MagicDocument) {
            // Only a MagicDocument gets a title, built from the prefs name, a dash and the project
            // title.
            MagicDocument pDFDocument = (MagicDocument) printDoc;
            pDFDocument.addTitle(prefs.getName2() + " - " + fuzDoc.content.prefs.projectPrefs.title);
        }


        // Content is printed only if every rights item can read the document; an empty rights list
        // passes allMatch.
        if (prefs.getRights(fuzDoc).stream().allMatch(item -> item.canReadDoc(fuzDoc))) {
            // The cover is skipped for Excel, for CoverType NONE, when no cover template is set,
            // and when the prefs are locked. COVER_PAGE builds the table with the last flag true
            // and adds it as a nested table, while other types pass false and use handleTable.
            if (!dest.excelFile &&
                    prefs.coverType != PrintPrefs.CoverType.NONE &&
                    prefs.cover != null &&
                    !prefs.isLocked()) {
                // Das Cover Template lesen
                if (prefs.coverType == PrintPrefs.CoverType.COVER_PAGE) {
                    printDoc.handleNestedTable(prefs.cover.buildTable(pdfWriter, fuzDoc, prefs, null, null, null, true));
                } else {
                    printDoc.handleTable(prefs.cover.buildTable(pdfWriter, fuzDoc, prefs, null, null, null, false));
                }
            }
            // decorate may return a different writer; the returned one is used for the rest, close
            // included.
            printDoc = decorate(printDoc, fuzDoc, prefs, dest);
        } else {
            // The title of each unreadable item is joined with ", " into the translated message,
            // which replaces all content.
            List<String> requiredItems = new ArrayList<>();
            prefs.getRights(fuzDoc).stream().filter(protectable -> !protectable.canReadDoc(fuzDoc))
                    .forEach(it -> requiredItems.add(it.getTitle()));

            printDoc.add2(
                    new MagicParagraph(
                            Translator.translate("_SieHabenKeineLeseRechteFuerX",

                                    new Object[]{Joiner.on(", ").join(requiredItems)})
                            , prefs.getNormalFont()));
        }


        // This text will be shown if the pdf is empty
        if (printDoc.isEmpty() && pdfWriter != null) {
            // If nothing was added and a PdfWriter exists, a non-breaking-space paragraph gives
            // the document content, since iText refuses to close a document with no pages.
            printDoc.add2(new MagicParagraph("\u00A0", prefs.getNormalFont()));
        }


        // The caller's stream is closed here as well, so it cannot be written to after print
        // returns.
        printDoc.close();
        outputStream.close();
    }

    /**
     * Subclasses add the body to the given writer and return the writer that print finishes and
     * closes.
     */
    public abstract MagicWriter decorate(MagicWriter printDoc,
                                         FuzDocument fuzDoc, T prefs, PrintDestination dest) throws DocumentException;

    /**
     * Builds the layout as a MagicTable with the last flag true, lets its height grow, converts it
     * to a PdfPTable and locks its width to the text width: a 595-wide page with 36 margins gives
     * 523. The document must be a MagicDocument.
     */
    private PdfPTable createHeaderTable(PdfWriter writer,
                                        Document document, T prefs, FuzDocument appLoader,
                                        TemplateLayout layout) {
        PdfPTable head;
        MagicTable table = layout.buildTable(writer, appLoader, prefs, null,
                null, null, true);
        table.fixedHeight = false;
        head = (PdfPTable) table.toPdf((MagicDocument) document);
        float tw = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
        head.setTotalWidth(tw);
        head.setLockedWidth(true);
        return head;
    }
}
