/*
 * Supplies the print text for the project's production office contact, under a translated heading.
 * The rules match ContentProductionContact: it returns null when no office contact is set, or when
 * call sheet prefs turn productionAndOffice off. Because both classes read the same flag, one call
 * sheet setting shows or hides both blocks together. Other print prefs skip the flag check
 * entirely.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.ContactFormatter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class ContentProductionOfficeContact extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Localizer.translate("Produktionsbuero");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument firstDocument, PrintPrefs prefs, Object data, TemplateLayout layout) {
		if (firstDocument.content.prefs.projectPrefs.productionOffice == null) return null;
		if (prefs instanceof CallSheetPrintPrefs) {
			if (!((CallSheetPrintPrefs) prefs).productionAndOffice) return null;
		}
		// The heading is the translated label placed between two marker strings, followed by a
		// colon and a line break, then the formatted contact. The inherited compute parses this
		// string as HTML-formatted text.
		return "╟u╢" +  Localizer.translate("Produktionsbuero") + "╟/u╢:\n" +
				ContactFormatter.format(firstDocument, firstDocument.content.prefs.projectPrefs.productionOffice, false, false, true, false, true, "\n", false, true);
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
