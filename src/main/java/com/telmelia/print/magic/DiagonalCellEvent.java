/*
 * Cell event that strokes black diagonal lines across a table cell once the cell is laid out. The
 * rising and falling diagonals each have their own line width, and a width of zero or less omits
 * that line.
 */
package com.telmelia.print.magic;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;

public class DiagonalCellEvent implements PdfPCellEvent {
    private final int diagonalUpWidth;
    private final int diagonalDownWidth;

    public DiagonalCellEvent(int diagonalUpWidth, int diagonalDownWidth) {
        this.diagonalUpWidth = diagonalUpWidth;
        this.diagonalDownWidth = diagonalDownWidth;
    }

    @Override
    public void cellLayout(PdfPCell cell, Rectangle rect, PdfContentByte[] canvases) {
        PdfContentByte canvas = canvases[PdfPTable.LINECANVAS];
        // Saving and restoring state keeps the black stroke, width and cap from carrying over to
        // the table lines drawn later on the same canvas.
        canvas.saveState();
        canvas.setColorStroke(Color.BLACK);
        // Projecting caps extend each end by half the line width, so the lines reach into the
        // corners.
        canvas.setLineCap(PdfContentByte.LINE_CAP_PROJECTING_SQUARE);

        if (diagonalUpWidth > 0) {
            canvas.setLineWidth(diagonalUpWidth);
            canvas.moveTo(rect.getLeft() + 1, rect.getBottom() + 1);//"/"
            canvas.lineTo(rect.getRight() - 1, rect.getTop() - 1);
            canvas.stroke();
        }
        if (diagonalDownWidth > 0) {
            canvas.setLineWidth(diagonalDownWidth);
            canvas.moveTo(rect.getLeft(), rect.getTop());//"\"
            canvas.lineTo(rect.getRight(), rect.getBottom());
            canvas.stroke();
        }
        canvas.restoreState();
    }
}
