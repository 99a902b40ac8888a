/*
 * Limiter content whose printed text is a colon followed by a space. The chooser name " : " has
 * spaces on both sides.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;

public class CContentColonLimiter extends CContentLimiter {
	
	@Override
	public String getDisplayName() {
		return " : ";
	}

	@Override
	public String getText(final PdfWriter writer, final FuzDocument doc, final PrintPrefs prefs, final Object relatedItem,
			final TemplateLayout askingLayout) {
		return ": ";
	}
	

}
