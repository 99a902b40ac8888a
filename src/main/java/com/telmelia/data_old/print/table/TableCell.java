/*
 * Describes one cell of a printed table and builds an iText PdfPCell from it. Only the alignment,
 * background colour, height and paragraph reach the PDF cell; the border, border colour and text
 * fields are not applied by toPdfCell.
 */
package com.telmelia.data_old.print.table;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;

import java.awt.Color;
import java.awt.Insets;

public class TableCell {
	
	/**
	 * These values are passed to iText unchanged, so they must match its left, center and right
	 * alignment codes.
	 */
	public static final int ALIGN_LEFT   = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT  = 2;
	
	public Paragraph paragraph;

	public int height;
	public Color backgroundColor = Color.white;
	public int alignment = ALIGN_LEFT;
	public Insets border = new Insets(0, 0, 0, 0);
	public Color borderColor = Color.white;
	
	public String text = null;
	
	public TableCell () {};
	
	public TableCell (Paragraph p) {
		paragraph = p;
	}
	
	public void setBorder(Insets argBorder) {
		border = argBorder;
	}
	
	public void setAlignment(int argAlignment) {
		alignment = argAlignment;
	}
	
	public void setHeight(int argHeight) {
		height = argHeight;
	}
	
	public void setBackgroundColor(Color argColor) {
		backgroundColor = argColor;
	}
	
	public void setParagraph(Paragraph itsParagraph) {
		paragraph = itsParagraph;
	}
	
	/**
	 * Height defaults to 0 and is passed as a fixed height, so it must be set before conversion.
	 */
	public PdfPCell toPdfCell () {
        PdfPCell cell = new PdfPCell();
        cell.setHorizontalAlignment(alignment);
        cell.setBackgroundColor(backgroundColor);
        cell.setFixedHeight(height);
        cell.addElement(paragraph);
		return cell;
	}
	
}
