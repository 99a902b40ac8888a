/*
 * Supplies the name of the document's board as printed text, returning null in headers and footers
 * when the print preferences turn the board name off.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class CContentBoardName extends FormattedStringContent {
	
	@Override
	public String getDisplayName() {
		return Translator.translate("ArrangementName");
	}
	
	@Override
	public String getText(final PdfWriter writer, final FuzDocument doc, final PrintPrefs prefs, final Object relatedItem, final TemplateLayout askingLayout) {
		// In headers and footers the board name prints only when printBoardName is set. Elsewhere
		// it always prints.
		if (relatedItem instanceof HeaderOrFooterLayoutTemplate) {
			if (!prefs.printBoardName)
				return null;
		}
		// The name is read from the document's board on each call rather than stored in this
		// content.
		return BoardCtrl.getBoard(doc).getName2();
	}
	
	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}
	
	@Override
	public String getSummary(final PrintPrefs printPrefs) {
		// Null means this content offers no summary.
		return null;
	}

}
