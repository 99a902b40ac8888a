/*
 * Holds one table cell's paragraph and display settings in public fields, and turns them into an
 * iText PdfPCell on request.
 */
package com.telmelia.data_old.print.layoutabletable;

import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;

import java.awt.Color;
import java.awt.Insets;

/**
 * shows each cell
 * 
 *         holds a paragraph with its format and
 *         returns it as PdfPCell 
 * 
 */
public class CVirtualCell{
	/**
	 * The values 0, 1 and 2 are handed straight to PdfPCell.setHorizontalAlignment, where they
	 * match iText's left, center and right alignment codes.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	
	public Paragraph itsParagraph;
	public int itsHeight;
	public Color itsBackground = Color.white;	
	/**
	 * Left-aligned unless setAlign is called. Any int is stored without a range check.
	 */
	public int itsAlign = ALIGN_LEFT;	
	public Insets itsBorder = new Insets(0,0,0,0);
	public Color waterMarkColor = Color.white;
	public String waterMarkText = null;
	
	public CVirtualCell() {
		super();
	}
	
	public CVirtualCell(Paragraph par) {
		itsParagraph = par;
	}

	public void setBorder(Insets border) {itsBorder = border;}
	
	public void setAlign(int align) {itsAlign = align;}	

	public void setHeight(int height) {itsHeight = height;}
	
	public void setBackground(Color background) {itsBackground = background;}
	
	public void setParagraph(Paragraph p){itsParagraph = p;}

	/**
	 * Builds a new PdfPCell on each call, so changes to the fields after a call do not affect
	 * cells already returned. The paragraph is added as an element, and the height is fixed to
	 * itsHeight, which is 0 unless setHeight was called.
	 */
	public PdfPCell getPdfPCell() {
		PdfPCell pc = new PdfPCell();
		pc.setHorizontalAlignment(itsAlign);
		pc.setBackgroundColor(itsBackground);
		pc.setFixedHeight(itsHeight);
		pc.addElement(itsParagraph);
		return pc;
	}
}
