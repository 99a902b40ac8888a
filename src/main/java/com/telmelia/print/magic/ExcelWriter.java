/*
 * Writes tables into an Apache POI XSSF workbook and saves it to a stream. The writer is itself
 * the workbook, so tables render straight into it. add2 accepts only a paragraph that holds a
 * single table and passes the workbook to that table's toExcel; anything else is logged and
 * refused. Margins, page size and open do nothing, and close saves the workbook to the stream and
 * then closes the stream.
 */
package com.telmelia.print.magic;

import java.awt.Insets;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelWriter extends XSSFWorkbook implements MagicWriter {

    private OutputStream output;
    private boolean empty = true;

    public ExcelWriter(OutputStream oos) {
        super();
        this.output = oos;
    }

    @Override
    public void setMargins(Insets margins) {
        // Not supported..
    }

    @Override
    public void setPageSize2(float width, float height) {
        // Not supported..
    }

    @Override
    public boolean add2(MagicElement2 element) {
        if (element instanceof MagicParagraph) {
            MagicParagraph mp = (MagicParagraph) element;
            if (mp.isSingleTable()) {
                MagicTable table = mp.getSingleTable();
                // Cleared before rendering, so isEmpty reports content even if toExcel throws
                // partway.
                empty = false;
                table.toExcel(this);
                return true;
            } else {
                Logger.getLogger(ExcelWriter.class.getName()).log(Level.WARNING, "Adding more than 1 table is ignored in excel documents!");
            }
        } else {
            Logger.getLogger(ExcelWriter.class.getName()).log(Level.WARNING, "Adding elements of type '" + element + "' is ignored in excel documents!");
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    @Override
    public boolean newPage() {
        // No page concept in a workbook; reports success so callers carry on.
        return true;
    }

    @Override
    public void open() {
        // nothing to do
    }

    @Override
    public void close() throws IOException {
        write(output);
        output.close();
    }

}
