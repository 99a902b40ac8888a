/*
 * Document subclass that takes Magic elements, converts each to its iText form and adds it. It
 * also records whether anything was added, so isEmpty can report it. Fonts come from a
 * per-document cache of Font objects, built on three base fonts that load lazily and are shared by
 * all instances. initialize registers a page event handler. At the end of each page, the handler
 * draws the header and footer tables built by buildHeaderOrFooterTable. It also draws highlights
 * and double diagonals for chunks tagged with generic tags. drawHeaderFooter uses the same table
 * builder only to measure height.
 */
package com.telmelia.print.magic;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.HeaderOrFooterLayoutTemplate;
import com.telmelia.gui.highlights.HighlightRenderer;
import com.telmelia.resources.ResourceIcons;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.ResourceFileFinder;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.resources.Resources;

import java.awt.Color;
import java.awt.Insets;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MagicDocument extends Document implements MagicWriter {

    /**
     * Starts true and turns false at the first add2; isEmpty reports it.
     */
    private boolean firstPage = true;

    @Override
    public void setPageSize2(float width, float height) {
        setPageSize(new Rectangle(width, height));
    }


    @Override
    public void setMargins(Insets margins) {
        setMargins(margins.left, margins.right, margins.top, margins.bottom);
    }

    public Insets getPageMargins() {
        // Insets takes top, left, bottom, right in that order. The float margins are rounded to
        // whole points.
        return new Insets(Math.round(topMargin()),Math.round(leftMargin()),Math.round(bottomMargin()),Math.round(rightMargin()));
    }


    @Override
    public boolean handleTable(MagicTable table) throws DocumentException {
        addTable(table);
        //add a bit of space below a table
        add2(new MagicParagraph("\u00A0", new MagicFont()));
        add2(new MagicParagraph("\u00A0", new MagicFont()));
        return true;
    }

    @Override
    public boolean handleNestedTable(MagicTable table) throws DocumentException {
        // Nested tables stretch their last row and get no spacer paragraphs, unlike handleTable.
        table.setExtendLastRowIfPossible(true);
        addTable(table);
        return true;
    }

    @Override
    public boolean add2(MagicElement2 element) throws DocumentException {
        // The flag is cleared before add, so the document counts as non-empty even if the add then
        // throws.
        firstPage = false;
        add(element.toPdf(this));
        return true;
    }

    @Override
    public boolean isEmpty() {
        return firstPage;
    }

    private Set<Font> fontCache = new HashSet<>();

    /**
     * The cache is scanned linearly for a Font that the MagicFont matches. On a miss, a new Font
     * is built and stored, so equal requests later reuse it.
     */
    public Font findFont(MagicFont magicFont) {
        for(Font font : fontCache) {
            if (magicFont.matches(font))
                return font;
        }
        BaseFont baseFont;
        // Serif maps to Noto Serif and Mono to DejaVu Sans Mono. Every other type falls back to
        // Arial Unicode.
        switch(magicFont.getFontType()) {

            case Serif:
                baseFont = loadNotoSerif();
                break;
            case Mono:
                baseFont = loadDejaVuMono();
                break;
            default:
                baseFont = loadArialUnicode();
                break;
        }
        // Style bits are ORed. For example, bold and italic give Font.BOLD | Font.ITALIC = 1 | 2 =
        // 3.
        int style = 0;
        if (magicFont.bold) style |= Font.BOLD;
        if (magicFont.italic) style |= Font.ITALIC;
        if (magicFont.underline) style |= Font.UNDERLINE;

        Font newFont = new Font(baseFont, magicFont.size, style, magicFont.color);
        fontCache.add(newFont);
        return newFont;
    }

    /**
     * Static, so each base font is parsed at most once per class loader and shared by every
     * MagicDocument.
     */
    private static transient BaseFont arialUnicodeFont;
    private static transient BaseFont notoSerifFont;
    private static transient BaseFont dejaVuMonoFont;

    /**
     * A missing file is logged and returns null without setting the field, so the next call
     * searches again. If createFont throws, the field stays null as well. IDENTITY_H with EMBEDDED
     * writes the used glyphs of the TrueType file into the PDF.
     */
    private static BaseFont loadArialUnicode() {
        if (arialUnicodeFont == null) {
            try {
                File baseFontFile = ResourceFileFinder.findResourceFile(ResourceIcons.class, "ArialUnicode.ttf");
                if(baseFontFile == null) {
                    Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, "Font 'ArialUnicode.ttf' not found in resource folder!");
                    return null;
                }
                arialUnicodeFont = BaseFont.createFont(
                        baseFontFile.getPath(),
                        BaseFont.IDENTITY_H, BaseFont.EMBEDDED, BaseFont.CACHED, null, null, false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("BaseFont could not be found. Code 39412");
            }
        }
        return arialUnicodeFont;
    }

    private static BaseFont loadDejaVuMono() {
        if (dejaVuMonoFont == null) {
            try {
                File baseFontFile = ResourceFileFinder.findResourceFile(Resources.class, "DejaVuSansMono.ttf");
                if(baseFontFile == null) {
                    Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, "Font 'DejaVuSansMono.ttf' not found in resource folder!");
                    return null;
                }
                dejaVuMonoFont = BaseFont.createFont(
                        baseFontFile.getPath(),
                        BaseFont.IDENTITY_H, BaseFont.EMBEDDED, BaseFont.CACHED, null, null, false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("BaseFont could not be found. Code 39412");
            }
        }
        return dejaVuMonoFont;
    }

    private static BaseFont loadNotoSerif() {
        if (notoSerifFont == null) {
            try {
                File baseFontFile = ResourceFileFinder.findResourceFile(ResourceIcons.class, "NotoSerif-Regular.ttf");
                if(baseFontFile == null) {
                    Logger.getLogger(PrintPrefs.class.getName()).log(Level.SEVERE, "Font 'NotoSerif-Regular.ttf' not found in resource folder!");
                    return null;
                }
                notoSerifFont = BaseFont.createFont(
                        baseFontFile.getPath(),
                        BaseFont.IDENTITY_H, BaseFont.EMBEDDED, BaseFont.CACHED, null, null, false, true);
            } catch (Exception ex) {
                ex.printStackTrace();
                System.out.println("BaseFont could not be found. Code 39412");
            }
        }
        return notoSerifFont;
    }

    @Override
    public void initialize(PdfWriter pdfw, PrintPrefs prefs, FuzDocument fuzDoc) {
        // Must run before pages are written, or no page will get a header or footer.
        pdfw.setPageEvent(new PageEventHandler(prefs, fuzDoc));
    }

    @Override
    public int drawHeaderFooter(HeaderOrFooterLayoutTemplate headerOrFooterTemplate, PdfWriter writer, FuzDocument fuzDoc, PrintPrefs prefs) {
        // The table is only measured here, not written. Its height is rounded up to whole points,
        // so 20.3 becomes 21.
        PdfPTable pdftable = buildHeaderOrFooterTable(headerOrFooterTemplate, writer, fuzDoc, prefs);
        return (int)Math.ceil(pdftable.getTotalHeight());
    }

    private class PageEventHandler extends PdfPageEventHelper {

        private PrintPrefs prefs;
        private FuzDocument fuzDoc;

        public PageEventHandler(PrintPrefs prefs, FuzDocument fuzDoc) {
            this.prefs = prefs;
            this.fuzDoc = fuzDoc;
        }

        @Override
        public void onStartPage(PdfWriter writer, Document document) {
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Blank pages get no header or footer: iText 2.1.7 newPage() returns before onEndPage on an empty page.
            {
                //draw header
                {
                    boolean printIt = prefs.showHeader && prefs.header != null;
                    // With any cover type other than NONE, page 1 gets no header. The footer below
                    // is dropped on page 1 only for COVER_PAGE.
                    if (prefs.coverType!= PrintPrefs.CoverType.NONE && writer.getCurrentPageNumber() == 1) printIt = false;
                    if (printIt) {
                        PdfPTable head = buildHeaderOrFooterTable(prefs.header, writer, fuzDoc, prefs);
                        // writeSelectedRows takes the top edge, so the header hangs down from the
                        // page height minus the top inset, starting at the left margin.
                        head.writeSelectedRows(0, -1, document.leftMargin(), document.getPageSize().getHeight() - prefs.insets.top, writer.getDirectContent());
                    }
                }
                //draw Footer
                if (prefs.footer == null) return;
                if (!prefs.showFooter) return;
                if (prefs.coverType == PrintPrefs.CoverType.COVER_PAGE && writer.getCurrentPageNumber() == 1) {
                    return;
                }
                PdfPTable footer = buildHeaderOrFooterTable(prefs.footer, writer, fuzDoc, prefs);
                // The top edge is set to the bottom inset plus the table height, so the footer's
                // bottom sits on the inset. For example, an inset of 36 and a height of 20 give
                // 56.
                footer.writeSelectedRows(0, -1, document.leftMargin(), prefs.insets.bottom + footer.getTotalHeight(), writer.getDirectContent());
            }
        }

        @Override
        public void onGenericTag(PdfWriter writer, Document document, Rectangle rect, String text) {
            // This early return also skips the diagonal tags handled below.
            if(!prefs.highlightElements) return;
            if (text.startsWith("highlight=")) {
                try {
                    // The tag format is highlight=<yCorr>#<id>, so highlight=3#x5 gives yCorr 3
                    // and id x5. A missing # or a non-numeric number throws and is logged by the
                    // catch below.
                    String yCorrStr = text.substring("highlight=".length(), text.indexOf("#"));
                    String id = text.substring(text.indexOf("#") + 1);
                    int yCorr = Integer.parseInt(yCorrStr);
                    Data hl = fuzDoc.findById(id);
                    // Nothing is drawn when the id resolves to data that is not a Highlight.
                    if (hl instanceof Highlight) {
                        Highlight highlight = (Highlight) hl;
                        HighlightRenderer.drawPdf(writer.getDirectContent(), rect, highlight, yCorr);
                    }
                } catch (Exception ex) {
                    Logger.getLogger(MagicDocument.class.getName()).log(Level.SEVERE, "Error while inserting highlight", ex);
                }
            }
            if (text.equals("diagonal-single")) {
                //nothing;
            }
            if (text.equals("diagonal-double")) {
                // Both diagonals go into one path and are stroked once on the direct content above
                // the page.
                PdfContentByte canvas = writer.getDirectContent();
                canvas.saveState();
                canvas.setColorStroke(Color.BLACK);
                canvas.moveTo(rect.getLeft(), rect.getBottom());
                canvas.lineTo(rect.getRight(), rect.getTop());
                canvas.moveTo(rect.getLeft(), rect.getTop());
                canvas.lineTo(rect.getRight(), rect.getBottom());
                canvas.stroke();
                canvas.restoreState();
            }
        }

    }

    private PdfPTable buildHeaderOrFooterTable(HeaderOrFooterLayoutTemplate tmpl, PdfWriter writer, FuzDocument fuzDoc, PrintPrefs prefs) {
        // MagicTable layout is turned into a PdfPTable.
        MagicTable table = tmpl.buildTable(writer, fuzDoc, prefs, prefs.header, null, null, true);
        table.fixedHeight = false;
        table.setCellPadding(2);
        PdfPTable pdftable = (PdfPTable)table.toPdf(this);
        // The width is the page width between the margins. Locking it gives writeSelectedRows a
        // total width, which it needs before the table can be placed, and sets the height that
        // getTotalHeight reports.
        float totalWidth = getPageSize().getWidth() - leftMargin() - rightMargin();
        pdftable.setTotalWidth(totalWidth);
        pdftable.setLockedWidth(true);
        return pdftable;
    }

}
