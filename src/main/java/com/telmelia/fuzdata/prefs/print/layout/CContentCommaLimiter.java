/*
 * Supplies a comma separator for print layouts; the editor label pads the comma on both sides,
 * while the printed text is a comma followed by one space.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentCommaLimiter extends CContentLimiter {

	@Override
	public String getDisplayName() {
		return " , ";
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
		return ", ";
	}
}
