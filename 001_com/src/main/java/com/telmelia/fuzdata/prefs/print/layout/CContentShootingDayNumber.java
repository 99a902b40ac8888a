/*
 * Prints the shooting-day number for a call sheet's day or for the day break at a printed item's
 * position. Each path reads the cached number that the day break carries, and only when it is
 * marked as a shooting day. Unit boards use their real day breaks, normal boards the virtual ones.
 * As break content it belongs to day-break rows.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.actions.BoardDayQueries;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.print.itemprintinfo.ItemPrintInfo;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.localization.Localizer;

public class CContentShootingDayNumber extends FormattedStringContent {

	@Override
	public String getDisplayName() {
		return Localizer.localize("DrehtagNummer");
	}

	@Override
	public String getStringForPhrase(PdfWriter writer, FuzDocument doc, PrintPrefs pp, Object docArg, TemplateLayout container) {
		// -1 marks "no number found"; it stays so whenever a lookup fails or the day is not a
		// shooting day.
		int shootingDayNr = -1;
		// A call sheet takes precedence: its day is looked up on the document's normal board and
		// docArg is not checked at all.
		if (pp instanceof CallSheetPrintPrefs) {
			CallSheetPrintPrefs csp = (CallSheetPrintPrefs)pp;
			NormalBoard nb = BoardDayQueries.findNormalBoard(doc);
			if (nb != null) {
				VirtualDayBreak vdb = BoardDayQueries.getVirtualDayBreak(nb, csp.dayMUTC);
				// A day without a virtual day break, or one not counted as a shooting day, keeps
				// the -1 value.
				if (vdb != null && vdb.cachedIsShootingDay) {
					shootingDayNr = vdb.cachedShootingDayNr;
				}
			}
		}

		else if (docArg instanceof ItemPrintInfo) {
			ItemPrintInfo info = (ItemPrintInfo)docArg;
			if (info.board instanceof UnitBoard) {
				// Unit boards hold real day breaks, so the break for the item's position is read
				// directly.
				DayBreak db = BoardDayQueries.getDayBreak((UnitBoard)info.board, info.posInBoard);
				if (db.cachedIsShootingDay) {
					shootingDayNr = db.cachedShootingDayNr;
				}
			}
			else if (info.board instanceof NormalBoard) {
				NormalBoard nb = (NormalBoard)info.board;
				// On a normal board the position is first mapped to a strip index; a negative
				// index means no strip matches and the number stays -1.
				int posStrip = BoardDayQueries.getStripIndex(nb, info.posInBoard);
				if (posStrip >= 0) {
					// The strip at that index is read as a virtual day break, whose cached fields
					// hold the number.
					VirtualDayBreak vdb = (VirtualDayBreak)nb.getStrip(posStrip);
					if (vdb.cachedIsShootingDay) {
						shootingDayNr = vdb.cachedShootingDayNr;
					}
				}
			}
		}
		
		// Only positive numbers are printed: a missing number (-1) or a cached 0 both give null,
		// while day 5 prints as "5".
		if (shootingDayNr > 0) {
			return "" + shootingDayNr;
		}
		return null;
	}


	@Override
	public String getTableHeaderRowString(PrintPrefs pp) {
		return Localizer.localize("DT");
	}

	@Override
	public CContentType getContentType() {
		return CContentType.BREAK_CONTENT;
	}

}
