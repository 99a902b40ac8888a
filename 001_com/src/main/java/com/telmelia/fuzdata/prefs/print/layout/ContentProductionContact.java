/*
 * Supplies the print text for the project's production contact. getStringForPhrase returns null
 * when no production contact is set, or when call sheet prefs have productionAndOffice turned off.
 * Otherwise it returns the contact formatted by ContactFormatter, with newlines between its parts.
 * The inherited compute in FormattedStringContent turns a null here into no printed element at
 * all.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.ContactFormatter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class ContentProductionContact extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Localizer.translate("Produktion");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument firstDocument, PrintPrefs prefs, Object data, TemplateLayout layout) {
		// Checked first so the formatter is never handed a null contact.
		if (firstDocument.content.prefs.projectPrefs.production == null) return null;
		if (prefs instanceof CallSheetPrintPrefs) {
			if (!((CallSheetPrintPrefs) prefs).productionAndOffice) return null;
		}
		return ContactFormatter.format(firstDocument, firstDocument.content.prefs.projectPrefs.production, false, false, true, false, true, "\n", false, true);
	}
	
	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}
	
	@Override
	public String getTableHeaderRowString(PrintPrefs prefs) {
		return null;
	}

}
