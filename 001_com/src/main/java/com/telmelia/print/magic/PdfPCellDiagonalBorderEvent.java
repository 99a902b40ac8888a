package com.telmelia.print.magic;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;

/**
 * Draws diagonal lines across a table cell after the cell has been laid out.
 */
public class PdfPCellDiagonalBorderEvent implements PdfPCellEvent {

	private final int diagonalUp;
	private final int diagonalDown;

	/**
	 * Line widths of the diagonal from bottom left to top right and of the diagonal
	 * from top left to bottom right; a width of 0 or less draws no line.
	 */
	public PdfPCellDiagonalBorderEvent(int diagonalUp, int diagonalDown) {
		this.diagonalUp = diagonalUp;
		this.diagonalDown = diagonalDown;
	}

	@Override
	public void cellLayout(PdfPCell cell, Rectangle rect, PdfContentByte[] canvas) {
		PdfContentByte cb = canvas[PdfPTable.LINECANVAS];
		cb.saveState();
		cb.setColorStroke(Color.BLACK);
		// Cap style 2 extends each line end by half its width.
		cb.setLineCap(2);
		if (diagonalUp > 0) {
			cb.setLineWidth(diagonalUp);
			// The upward diagonal is pulled in by 1 unit at each end. The downward one runs corner
			// to corner.
			cb.moveTo(rect.getLeft()+1, rect.getBottom()+1);
			cb.lineTo(rect.getRight()-1, rect.getTop()-1);
			cb.stroke();
		}
		if (diagonalDown > 0) {
			cb.setLineWidth(diagonalDown);
			cb.moveTo(rect.getLeft(), rect.getTop());
			cb.lineTo(rect.getRight(), rect.getBottom());
			cb.stroke();
		}
		cb.restoreState();
	}
}
