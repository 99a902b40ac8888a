/*
 * Supported paper sizes, each built from an iText PageSize rectangle. It keeps float geometry and
 * can rebuild an iText Rectangle from it.
 */
package com.telmelia.fuzdata.prefs.print;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import java.awt.geom.Rectangle2D;

public enum PaperSize {

    A5 (PageSize.A5, "A5"), A4 (PageSize.A4, "A4"), A3 (PageSize.A3, "A3"), A2 (PageSize.A2, "A2"), LETTER (PageSize.LETTER,
	    "Letter"), LEGAL (PageSize.LEGAL, "Legal"), POSTCARD (PageSize.POSTCARD, "Postcard");

    private Rectangle2D.Float rect;

    private String name;

    PaperSize (Rectangle rect, String name) {
	// Stores the corners as left/bottom plus width/height.
	this.rect = new Rectangle2D.Float (rect.getLeft (), rect.getBottom (), rect.getWidth (), rect.getHeight ());
	this.name = name;
    }

    public Rectangle getLowagieRectangle () {
	// Converts back to corner coordinates, and each int cast drops any fractional points: a height
	// of 841.5 becomes 841.
	return new Rectangle ((int) rect.getX (), (int) rect.getY (), (int) (rect.getX () + rect.getWidth ()),
		(int) (rect.getY () + rect.getHeight ()));
    }

    @Override
    public String toString () {
	return name;
    }
}
