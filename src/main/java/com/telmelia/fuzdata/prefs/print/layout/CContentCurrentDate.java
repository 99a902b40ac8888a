/*
 * Prints today's date in the default locale's default date style, read from the clock each time
 * the text is requested.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.text.DateFormat;
import java.util.Date;

public class CContentCurrentDate extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Translator.translate("AktuellesDatum");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
		// In a header or footer template, the date is hidden when the print preferences turn date
		// printing off; everywhere else it is printed.
		if(relatedItem instanceof HeaderOrFooterLayoutTemplate && ! prefs.printDate)
			return null;
		return DateFormat.getDateInstance().format(new Date());
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

    @Override
    public String getSummary(PrintPrefs printPrefs) {
        return null;
    }
}
