/*
 * Prints the project version string from the document's project preferences, and reports itself as
 * other content with no table header.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentProjectVersion extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Localizer.localize("Projektversion");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs pp, Object docArg, TemplateLayout container) {
		// In a header or footer the version is left out unless pp.printProjectVersion is set;
		// elsewhere the stored value is returned, which may be null.
		if (docArg instanceof HeaderOrFooterLayoutTemplate) {
			if (!pp.printProjectVersion)
				return null;
		}
		return doc.content.prefs.projectPrefs.version;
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
