/*
 * Prints the name of the active print preferences, read from pp.getName(), and reports itself as
 * other content with no table header.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentPrintPrefsName extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Localizer.localize("Ausdruckname");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs pp, Object docArg, TemplateLayout container) {
		// In a header or footer the name is left out unless pp.printPrefsName is set; in any other
		// place it is always returned.
		if (docArg instanceof HeaderOrFooterLayoutTemplate) {
			if (!pp.printPrefsName)
				return null;
		}
		return pp.getName();
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs pp) {
		return null;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

}
