/*
 * Separates content with a blank line. The two newline characters end the current line and leave
 * one empty line before the next content.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class CContentEmptyLineLimiter extends CContentLimiter {

	@Override
	public String getDisplayName() {
		return Translator.translate("Leerzeile");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
		return "\n\n";
	}
}
