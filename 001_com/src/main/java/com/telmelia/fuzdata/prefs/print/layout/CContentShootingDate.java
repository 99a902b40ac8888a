/*
 * Prints a shooting date with the shared date format. The source of the date depends on the
 * preferences: a call sheet prints its own fixed day, other prints use the day of the item's
 * position on a timed board. A scenes overview with scheduled dates switched off prints nothing.
 * As break content it belongs to day-break rows.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.BoardDayQueries;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.ScenesOverviewPrintPrefs;
import com.telmelia.gui.TagteilerDateFormats;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

import java.util.Date;

public class CContentShootingDate extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Localizer.localize("DisponiertesDatumKurz");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs pp, Object docArg, TemplateLayout container) {
		// This check runs first, so a scenes overview with scheduledDates off returns null before
		// any date is looked up.
		if (pp instanceof ScenesOverviewPrintPrefs) {
			ScenesOverviewPrintPrefs sop = (ScenesOverviewPrintPrefs)pp;
			if (!sop.scheduledDates) {
				return null;
			}
		}
		// A call sheet covers one day, so dayMUTC is printed for every item and docArg is ignored;
		// the Long is formatted as milliseconds.
		if (pp instanceof CallSheetPrintPrefs) {
			CallSheetPrintPrefs csp = (CallSheetPrintPrefs)pp;
			return TagteilerDateFormats.dateFormat.format(Long.valueOf(csp.dayMUTC));
		}
		// Otherwise the date comes from where the item sits: a position on a timed board is turned
		// into that day's milliseconds.
		if (docArg instanceof ItemPrintInfo) {
			ItemPrintInfo info = (ItemPrintInfo)docArg;
			if (info.board instanceof TimedBoard) {
				TimedBoard tb = (TimedBoard)info.board;
				long dayMUTC = BoardDayQueries.getDayMillis(tb, info.posInBoard);
				return TagteilerDateFormats.dateFormat.format(new Date(dayMUTC));
			}
		}

		// Items not on a timed board, and arguments that are not item infos, give no date.
		return null;
	}


	@Override
	public String getTableHeaderRowString(PrintPrefs pp) {
		return Localizer.localize("Datum");
	}

	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}

}
