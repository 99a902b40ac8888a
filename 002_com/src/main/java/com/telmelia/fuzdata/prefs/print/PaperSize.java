package com.telmelia.fuzdata.prefs.print;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import java.awt.geom.Rectangle2D;

/**
 * Defines sizes for different paper-types
 * The sizes are taken from com.lowagie.text.PageSize
 */
public enum PaperSize {

	/**
	 * Each constant copies its size from the iText PageSize of the same name.
	 */
	A5(PageSize.A5, "A5"), A4(PageSize.A4, "A4"), A3(PageSize.A3, "A3"), A2(PageSize.A2, "A2"), LETTER(PageSize.LETTER, "Letter"), LEGAL(PageSize.LEGAL, "Legal"), POSTCARD(PageSize.POSTCARD, "Postcard");


	private Rectangle2D.Float rect;
	private String name;


	/** Constructor */
	private PaperSize(Rectangle rect, String name) {
		// Coordinates are copied into a separate Rectangle2D, so the enum does not keep the
		// library rectangle.
		this.rect = new Rectangle2D.Float(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
		this.name = name;
	}

	/** Returns the size as rectangle object */
	public Rectangle toRectangle() {
		// iText's Rectangle takes lower-left and upper-right corners, not a width and height. For
		// A4 at origin 0,0 this gives Rectangle(0, 0, 595, 842); fractions are cut off.
		return new Rectangle((int)rect.getX(), (int)rect.getY(), (int)(rect.getX() + rect.getWidth()), (int)(rect.getY() + rect.getHeight()));
	}

	/**
	 * Returns name of paper size.
	 * Used in combo-box for choosing the print size
	 */
	@Override
	public String toString() {
		return name;
	}


}
