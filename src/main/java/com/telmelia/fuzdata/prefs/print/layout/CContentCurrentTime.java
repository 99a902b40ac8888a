/*
 * Prints the current time of day in the default locale's short time style, read from the clock
 * each time the text is requested.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.text.DateFormat;
import java.util.Date;

public class CContentCurrentTime extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Translator.translate("AktuelleUhrzeit");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem, TemplateLayout askingLayout) {
		// The header/footer check reads the date flag, so turning off date printing also hides the
		// time in headers and footers.
		if(relatedItem instanceof HeaderOrFooterLayoutTemplate && ! prefs.printDate)
			return null;
		return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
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
