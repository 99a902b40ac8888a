/*
 * Prints the scheduled end time of a calendar-board entry's day in the document's time zone. It
 * returns null for the standard edition and when horizontal-schedule or scenes-overview
 * preferences have scheduledTimes off. It also returns null for anything but an entry on a
 * CalendarBoard, and when isDayFixed reports true for the entry's position.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.StripFormatter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.prefs.print.HorizSchedulePrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesOverviewPrintPrefs;
import com.telmelia.licensing.LicenseState;
import com.telmelia.print.boardentries.BoardEntry;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class CContentShootingEndTime extends FormattedStringContent
{

	@Override
	public String getDisplayName()
	{
		return Translator.translate("DisponierteEndzeitKurz");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		// The edition check comes before any preference check, so the standard edition prints no
		// time whatever the settings.
		if (LicenseState.getEditionOf(doc).isStandard())
		{
			return null;
		}
		if (prefs instanceof HorizSchedulePrintPrefs && !((HorizSchedulePrintPrefs) prefs).scheduledTimes)
			return null;
		if (prefs instanceof ScenesOverviewPrintPrefs && !((ScenesOverviewPrintPrefs) prefs).scheduledTimes)
			return null;

		if (relatedItem instanceof BoardEntry)
		{
			BoardEntry pinfo = (BoardEntry) relatedItem;
			if (pinfo.board instanceof CalendarBoard)
			{
				CalendarBoard tb = (CalendarBoard) pinfo.board;
				// getDayEnd for the entry's position is passed to StripFormatter together with
				// doc.content.prefs.timeZone.
				if (!tb.isDayFixed(pinfo.posInBoard))
					return StripFormatter.formatTime(tb.getDayEnd(pinfo.posInBoard), doc.content.prefs.timeZone);
			}
		}
		return null;
	}

	@Override
	public CContentType getContentType()
	{
		// Typed as break content, like the start time and the date.
		return CContentType.BREAK_CONTENT;
	}

	@Override
	public String getSummary(PrintPrefs printPrefs)
	{
		return Translator.translate("Uhrzeit");
	}

}
