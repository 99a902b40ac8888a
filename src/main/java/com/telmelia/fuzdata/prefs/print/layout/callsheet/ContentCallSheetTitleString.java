/*
 * Builds the call sheet heading text. It starts with a translated title and adds, on a second
 * line, the comma-joined units to print, but only when the print prefs restrict printing to
 * specific unit board numbers.
 */
package com.telmelia.fuzdata.prefs.print.layout.callsheet;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.layout.CContentType;
import com.telmelia.fuzdata.prefs.print.layout.FormattedStringContent;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.google.common.base.Joiner;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.util.List;

public class ContentCallSheetTitleString extends FormattedStringContent {
	
	@Override
	public String getDisplayName() {
		return Translator.translate("Ueberschrift");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout) {
		// Any PrintPrefs other than CallSheetPrintPrefs makes this cast throw ClassCastException.
		CallSheetPrintPrefs pp = (CallSheetPrintPrefs)prefs;
		StringBuilder sb = new StringBuilder();
		sb.append(Translator.translate("Disposition"));
		
		List<UnitBoard> unitsToPrint = pp.getUnitsToPrint(doc);
		if (pp.optUnitBoardNrs != null && !pp.optUnitBoardNrs.isEmpty()) {
			// Joiner renders each UnitBoard with its toString. With a null or empty
			// optUnitBoardNrs, only the title is returned.
			sb.append("\n").append(Joiner.on(", ").join(unitsToPrint));
		}
						
		return sb.toString();
	}

	@Override
	public String getSummary(PrintPrefs printPrefs) {
		return null;
	}

	@Override
	public CContentType getContentType() {
		return CContentType.OTHER_CONTENT;
	}

}
