/*
 * Separator content whose display name is a small black square padded with spaces on both sides.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentRectangleDotLimiter extends CContentLimiter
{

	@Override
	public String getDisplayName() {
		return " \u25AA ";
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs pp,
			Object docArg, TemplateLayout container) {
		// The printed form has a leading space only, unlike the display name.
		return " \u25AA";
	}
	
}
