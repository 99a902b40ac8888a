/*
 * Separates content with a dot between spaces. The editor shows a bullet operator, while the
 * printed text uses a larger black circle.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentMiddleDotLimiter extends CContentLimiter {

	@Override
	public String getDisplayName() {
		return " \u2219 ";
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
		return " \u25CF ";
	}
}
