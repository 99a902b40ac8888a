/*
 * Defines the sink that content is rendered into, whatever the output format. Every writer must
 * implement add2, newPage, open, close, isEmpty, setMargins and setPageSize2. By default, addTable
 * wraps the table in a MagicParagraph and passes it to add2, and both handle methods return false.
 * The header, orientation and initialize hooks do nothing, and drawHeaderFooter returns 0.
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

public interface MagicWriter {

    public default boolean addTable(MagicTable table) throws DocumentException {
        return add2(new MagicParagraph(table));
    }

    public default boolean handleTable(MagicTable table) throws DocumentException {
        return false;
    }

    public default boolean handleNestedTable(MagicTable table) throws DocumentException {
        return false;
    }

    public boolean add2(MagicElement2 element) throws DocumentException;

    public boolean newPage();

    public void open();

    public void close() throws IOException, Docx4JException;

    public boolean isEmpty();

    public default void setHeader(MagicTable header) {
    }

    public void setMargins(Insets margins);

    public void setPageSize2(float width, float height);

    public default void setPortrait(boolean portrait) {
    }

    public default void initialize(PdfWriter pdfw, PrintPrefs prefs, FuzDocument fuzDoc) {
    }

    public default int drawHeaderFooter(HeaderOrFooterLayoutTemplate tmpl, PdfWriter writer, FuzDocument fuzDoc, PrintPrefs prefs) {
        return 0;
    }

}
