/*
 * A fixed separator content. Both its list label and its printed text are a slash with one space
 * on each side, whatever the document, prefs or item.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentSlashLimiter extends CContentLimiter {

	@Override
	public String getDisplayName() {

		return " / ";
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument fuzDocument, PrintPrefs prefs, Object itemObj,
			TemplateLayout tTemplate) {

		return " / ";
	}

}
