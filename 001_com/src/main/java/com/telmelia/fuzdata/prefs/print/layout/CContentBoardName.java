/*
 * Prints the name of the board that BoardDayQueries reports as current for the document.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.actions.BoardDayQueries;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentBoardName extends FormattedStringContent {
	public CContentBoardName() {}

	@Override
	public String getDisplayName() {
		return Localizer.getLocalizedString("ArrangementName");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs printPrefs, Object items, TemplateLayout l) {
		// When items is a HeaderOrFooterLayoutTemplate and the print preferences turn off
		// printBoardName, nothing is printed; in every other case the current board's name is
		// returned.
		if(items instanceof HeaderOrFooterLayoutTemplate && !printPrefs.printBoardName)
			return null;
		return BoardDayQueries.getCurrentBoard(doc).getName();
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs printPrefs) {
		return null;
	}
	
}
