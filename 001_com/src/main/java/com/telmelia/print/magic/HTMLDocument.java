/*
 * Writes a document as HTML text straight into the caller's output stream. open emits the head and
 * the opening body tag, add writes each element's HTML, newPage writes a div that forces a print
 * page break, and close writes the closing tags. Every string goes through write, which turns
 * newlines into br tags and encodes as UTF-8 to match the charset declared in the head. Margins
 * and page size are ignored; stream errors become DocumentException in write and add, but open,
 * newPage and close log them instead.
 */
package com.telmelia.print.magic;

import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.DocumentException;

import java.awt.Insets;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

///////////////////////////////////////////////////////////
public class HTMLDocument implements MagicDocument {

    //////////// custom

    private final OutputStream os;
    /**
     * Any write clears this flag, including the header written by open, so isEmpty reports false
     * as soon as open has run.
     */
    private boolean isEmpty = true;

    ////////////////////////////////////////////////////////
    private PrintPrefs prefs;

    /**
     * The stream is never closed here; close only writes the closing tags, so the caller still
     * owns and must close the stream.
     */
    public HTMLDocument( OutputStream os, PrintPrefs prefs ) {
        this.os = os;
        this.prefs = prefs;
    }

    @Override
    public void setMargins(Insets insets) {

    }

    @Override
    public void setPageDimension(float width, float size) {
        // nothing to do
    }

    @Override
    public boolean newPage() {
        try {
            // The non-breaking space keeps the div from being empty; false is returned only when
            // the stream write failed.
            write("<div style=\"page-break-before: always;\">&nbsp;</div>");
            return true;
        } catch (DocumentException ex) {
            Logger.getLogger(HTMLDocument.class.getName()).log(Level.SEVERE, null, ex);
            return false;
        }
    }

    @Override
    public void open() {
        try {
            write("<html><head>");
            write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">");
            write("<title></title>");
            write("<style>td {font-size:12pt;}table { empty-cells: show; }</style>");
            write("</head><body>");
        } catch (DocumentException ex) {
            Logger.getLogger(HTMLDocument.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void close() {
        try {
            write("</span></body></html>");
        } catch (DocumentException ex) {
            Logger.getLogger(HTMLDocument.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public boolean add(UpperMagicElement magic) throws DocumentException {
        isEmpty = false;
        write(magic.toHTML());
        return true;
    }

    public void write(final String s) throws DocumentException {
        isEmpty = false;
        String trimmedTex = s;
        // String.replace already replaces every occurrence, so the body runs at most once; a
        // carriage return before a newline is kept as is.
        while (trimmedTex.contains("\n")) {
            trimmedTex = trimmedTex.replace("\n", "<br/>");
        }
        try {
            // the document header declares utf-8
            os.write(trimmedTex.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            // The IOException is wrapped so callers of add see a DocumentException.
            throw new DocumentException(ex);
        }
    }

    @Override
    public boolean isEmpty() {
        return isEmpty;
    }
}
