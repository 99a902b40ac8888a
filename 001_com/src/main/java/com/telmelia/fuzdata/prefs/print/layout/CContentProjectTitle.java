/*
 * Prints the project title from the document's project preferences, and reports itself as other
 * content with no table header.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentProjectTitle extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Localizer.localize("Projekttitel");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs pp, Object docArg, TemplateLayout container) {
		// In a header or footer the title is left out unless pp.printProjectTitel is set;
		// elsewhere the stored title is returned whatever the flag says.
		if (docArg instanceof HeaderOrFooterLayoutTemplate) {
			if (!pp.printProjectTitel)
				return null;
		}
		return doc.content.prefs.projectPrefs.title;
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
