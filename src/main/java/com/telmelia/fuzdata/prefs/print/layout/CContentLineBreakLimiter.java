/*
 * Separates content with a single newline, shown in the editor as a return-arrow symbol between
 * spaces.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentLineBreakLimiter extends CContentLimiter {

	@Override
	public String getDisplayName() {
		return " \u21b5 ";
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
		return "\n";
	}
}
