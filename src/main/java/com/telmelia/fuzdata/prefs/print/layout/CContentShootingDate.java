/*
 * Prints the scheduled shooting date in the short format with weekday. For call sheets the date is
 * the sheet's own day. Otherwise it is the date at or before a calendar-board entry's position.
 * Scenes-overview prints can turn the date off through scheduledDates.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesOverviewPrintPrefs;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.print.boardentries.BoardEntry;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

import java.util.Date;

public class CContentShootingDate extends FormattedStringContent
{
	@Override
	public String getDisplayName()
	{
		return Translator.translate("DisponiertesDatumKurz");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		// This check runs first, so a scenes overview with scheduledDates off shows no date even
		// for calendar entries.
		if (prefs instanceof ScenesOverviewPrintPrefs && !((ScenesOverviewPrintPrefs) prefs).scheduledDates)
			return null;

		if (prefs instanceof CallSheetPrintPrefs)
		{
			CallSheetPrintPrefs cspp = (CallSheetPrintPrefs) prefs;
			// Call sheets are checked before the related item, so every content on a call sheet
			// shows the same day whatever item it belongs to.
			return ShootingDayFormatBuilder.shortWithWeekdayFormat.format(cspp.dayMUTC);
		} else if (relatedItem instanceof BoardEntry)
		{
			BoardEntry pinfo = (BoardEntry) relatedItem;
			if (pinfo.board instanceof CalendarBoard)
			{
				CalendarBoard tb = (CalendarBoard) pinfo.board;
				// The entry's position is resolved to the date at or before it, given in
				// milliseconds and wrapped in a Date for the formatter.
				long dateMUTC = BoardCtrl.getDateAtOrBefore(tb, pinfo.posInBoard);
				return ShootingDayFormatBuilder.shortWithWeekdayFormat.format(new Date(dateMUTC));
			}
		}
		
		return null;
	}

	@Override
	public CContentType getContentType()
	{
		// Typed as break content, like the shooting day number and the scheduled times.
		return CContentType.BREAK_CONTENT;
	}

	@Override
	public String getSummary(PrintPrefs printPrefs)
	{
		return Translator.translate("Datum");
	}

}
