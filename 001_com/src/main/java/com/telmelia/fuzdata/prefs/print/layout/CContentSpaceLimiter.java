/*
 * A fixed separator content that prints a space, whatever the document, prefs or item.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentSpaceLimiter extends CContentLimiter {

	@Override
	public String getDisplayName() {

		// The list label is three spaces, while getStringForPhrase prints only one.
		return "   ";
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument fuzDocument, PrintPrefs prefs, Object itemObj,
			TemplateLayout tTemplate) {

		return " ";
	}

}
