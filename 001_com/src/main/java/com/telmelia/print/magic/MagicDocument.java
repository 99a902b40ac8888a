/*
 * Defines the target that elements are written to: open, add elements and page breaks, then close,
 * with isEmpty telling whether anything was written. Margins and page size are set through it.
 * Title and cover tables, portrait mode, header and footer hooks and header height are defaults
 * that do nothing, return false or return 0 unless an implementation overrides them.
 */
package com.telmelia.print.magic;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.HeaderOrFooterLayoutTemplate;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Insets;
import java.io.IOException;

import org.docx4j.openpackaging.exceptions.Docx4JException;

public interface MagicDocument {

    /**
     * A bare table is wrapped in a paragraph, so an implementation only has to handle
     * UpperMagicElement.
     */
    public default boolean add(MagicTable onlyTable) throws DocumentException {
        return add(new MagicParagraph(onlyTable));
    }

    /**
     * False means the table was not added; the cover table default behaves the same way.
     */
    public default boolean addTitleTable(MagicTable table) throws DocumentException {
        return false;
    }

    public default boolean addCoverTable(MagicTable table) throws DocumentException {
        return false;
    }

    public boolean add(UpperMagicElement magic) throws DocumentException;

    public boolean newPage();

    public void open();

    public void close() throws IOException, Docx4JException;

    public boolean isEmpty();

    public void setMargins(Insets insets);

    public void setPageDimension(float minWidth, float minHeight);

    public default void setPortraitMode(boolean b) {
    }

    public default void registerHeaderFooterPrinter(PdfWriter writer, PrintPrefs prefs, FuzDocument document) {}
    public default void setHeader(MagicTable table) { }

    /**
     * The default reserves no height for a header or footer.
     */
    public default int calcHeightForHeaderOrFooter(HeaderOrFooterLayoutTemplate footerOrHeaderTemplate, PdfWriter writer, FuzDocument document, PrintPrefs silentOrNormalPrefs) {
        return 0;
    }
}
