/*
 * Prints the current PDF page number as a localized "_SeiteX" phrase and reports itself as
 * formatting content.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentPageNumber extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Localizer.localize("Seitenzahl");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs pp, Object docArg, TemplateLayout container) {
		// In a header or footer the number is left out unless pp.printPageNumbers is set;
		// elsewhere that flag is not checked.
		if (docArg instanceof HeaderOrFooterLayoutTemplate) {
			if (!pp.printPageNumbers)
				return null;
		}
		// With no writer there is no current page, so null is returned; on page 3 the "_SeiteX"
		// text gets "3" filled in.
		if (writer != null) {
			return Localizer.localize("_SeiteX", new Object[]{"" + writer.getCurrentPageNumber()});
		}
		return null;
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs pp) {
		return null;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.FORMAT_CONTENT;
	}

}
