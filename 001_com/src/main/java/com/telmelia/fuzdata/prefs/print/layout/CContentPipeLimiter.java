/*
 * Separator content that always yields " | ", both as its display name and as printed text,
 * whatever the document or preferences.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentPipeLimiter extends CContentLimiter {

	@Override
	public String getDisplayName() {
		return " | ";
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs pp,
			Object docArg, TemplateLayout container) {
		return " | ";
	}

}
