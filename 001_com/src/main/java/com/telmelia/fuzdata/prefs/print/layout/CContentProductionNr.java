/*
 * Prints the production number from the document's project preferences, and reports itself as
 * other content with no table header.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentProductionNr extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Localizer.localize("Produktionsnummer");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs pp, Object docArg, TemplateLayout container) {
		// In a header or footer the number is left out unless pp.printProductionNr is set;
		// elsewhere the stored value is returned as is, even when it is null.
		if (docArg instanceof HeaderOrFooterLayoutTemplate) {
			if (!pp.printProductionNr)
				return null;
		}
		return doc.content.prefs.projectPrefs.prodNr;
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
