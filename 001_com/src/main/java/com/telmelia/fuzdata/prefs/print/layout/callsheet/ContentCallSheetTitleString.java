/*
 * Builds the call sheet heading text. It starts with the localized title, and when specific unit
 * boards were chosen in the call sheet prefs, a second line names those boards.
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
import com.selrenix.rest.localization.Localizer;

import java.util.List;

public class ContentCallSheetTitleString extends FormattedStringContent
{
	@Override
	public String getDisplayName()
	{
		return Localizer.getTranslation("Ueberschrift");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument document, PrintPrefs prefs, Object data, TemplateLayout Layout)
	{
		// The cast requires that this content is only rendered with call sheet prefs.
		CallSheetPrintPrefs csPrefs = (CallSheetPrintPrefs) prefs;

		StringBuilder sb = new StringBuilder();
		sb.append(Localizer.getTranslation("Disposition"));

		List<UnitBoard> unitBoards = csPrefs.getUnitBoardsToPrint(document);
		// The board line is added only when optUnitBoardNrs is non-null and non-empty. Each board
		// prints through its toString, separated by a comma and a space, so boards A and B give
		// the title, a newline, then "A, B".
		if (csPrefs.optUnitBoardNrs!=null && !csPrefs.optUnitBoardNrs.isEmpty())
		{
			sb.append("\n");
			sb.append(Joiner.on(", ").join(unitBoards));
		}
		return sb.toString();
	}

	@Override
	public CContentType getContentType()
	{
		return CContentType.OTHER_CONTENT;
	}

	@Override
	public String getTableHeaderRowString(PrintPrefs prefs)
	{
		return null;
	}
}
