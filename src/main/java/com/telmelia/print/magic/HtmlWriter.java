/*
 * Streams an HTML document as UTF-8 bytes straight to the output stream, with no buffering in this
 * class. open writes the head and a small style block and resets the empty flag; add2 appends each
 * element's toHtml text; newPage inserts a div that forces a page break when printed; close writes
 * the closing tags. All output goes through write, which turns newlines into <br/> and wraps
 * IOException in DocumentException. newPage, open and close log that exception instead of throwing
 * it.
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

public class HtmlWriter implements MagicWriter {

    private final OutputStream output;
    private boolean empty = true;
    private PrintPrefs prefs;

    public HtmlWriter(OutputStream os, PrintPrefs prefs) {
        this.output = os;
        this.prefs = prefs;
    }

    @Override
    public void setMargins(Insets margins) {
        // Not needed
    }

    @Override
    public void setPageSize2(float width, float height) {
        // Not needed
    }

    @Override
    public boolean newPage() {
        try {
            write("<div style=\"page-break-before: always;\">&nbsp;</div>");
            return true;
        } catch (DocumentException ex) {
            Logger.getLogger(HtmlWriter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    @Override
    public void open() {
        try {

            write("<html><head>");
            write("<meta http-equiv=Content-Type content=\"text/html; charset=utf-8\">");
            write("<title></title>");
            write("<style>td {font-size:12pt;}table { empty-cells: show; }</style>");
            write("</head><body>");
            empty = true;
        } catch (DocumentException ex) {
            Logger.getLogger(HtmlWriter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void close() {
        try {
            // The output stream is left open here, unlike ExcelWriter.close.
            write("</span></body></html>");
        } catch (DocumentException ex) {
            Logger.getLogger(HtmlWriter.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public boolean add2(MagicElement2 element) throws DocumentException {
        // Returns true unless write throws, in which case the exception reaches the caller.
        empty = false;
        write(element.toHtml());
        return true;
    }

    public void write(String s) throws DocumentException {
        // Every write clears the empty flag, including the header written by open(). open() sets it
        // again afterwards, so isEmpty() stays true until content is written.
        empty = false;
        // One replace pass turns every \n into <br/>, including the \n of a \r\n pair, so "a\r\nb"
        // becomes "a\r<br/>b".
        while (s.contains("\n")) {
            s = s.replace("\n", "<br/>");
        }

        try {
            output.write(s.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new DocumentException(ex);
        }
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

}
