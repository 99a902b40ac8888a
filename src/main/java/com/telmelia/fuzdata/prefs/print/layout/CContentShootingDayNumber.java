/*
 * Prints the shooting day number for a call sheet's day or for the day a board entry belongs to.
 * On normal boards the number comes from a VirtualDayStrip; on unit boards it comes from the
 * cached fields of a DayBreak. nr stays -1 unless the matching day starts a shooting period or is
 * flagged as a shooting day.
 */
package com.telmelia.fuzdata.prefs.print.layout;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.print.CallSheetPrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.print.boardentries.BoardEntry;
import com.lowagie.text.pdf.PdfWriter;
import com.selrenix.rest.settings.Translator;

public class CContentShootingDayNumber extends FormattedStringContent
{

	@Override
	public String getDisplayName()
	{
		return Translator.translate("DrehtagNummer");
	}

	@Override
	public String getText(PdfWriter writer, FuzDocument doc, PrintPrefs prefs, Object relatedItem,
			TemplateLayout askingLayout)
	{
		// -1 means no number. Because of the nr > 0 check at the end, a zero or negative number
		// also prints nothing.
		int nr = -1;

		if (prefs instanceof CallSheetPrintPrefs)
		{
			CallSheetPrintPrefs cspp = (CallSheetPrintPrefs) prefs;
			NormalBoard normalBoardForPrintingEtc = BoardCtrl.getNormalBoard(doc);
			if (normalBoardForPrintingEtc != null)
			{
				// Call sheets look up the virtual day break of their own date on the document's
				// normal board and ignore the related item.
				VirtualDayStrip vdb = BoardCtrl.findVirtualDayBreakOfDate(normalBoardForPrintingEtc, cspp.dayMUTC);
				if (vdb != null && vdb.startsShootingPeriod)
				{
					nr = vdb.shootingDayNr;
				}
			}
		} else if (relatedItem instanceof BoardEntry)
		{
			BoardEntry pinfo = (BoardEntry) relatedItem;
			if (pinfo.board instanceof UnitBoard)
			{
				UnitBoard ub = (UnitBoard) pinfo.board;
				// Unit boards read cachedIsShootingDay and cachedShootingDayNr from the day break
				// found at or before the entry's position.
				DayBreak db = BoardCtrl.getDayBreakAtOrBefore(ub, pinfo.posInBoard);
				if (db.cachedIsShootingDay)
					nr = db.cachedShootingDayNr;
			} else if (pinfo.board instanceof NormalBoard)
			{
				NormalBoard nb = (NormalBoard) pinfo.board;
				// A negative position leaves nr at -1. Otherwise the strip at that position is
				// cast to VirtualDayStrip and read.
				int pos = BoardCtrl.findDayBreakPosition((Board) nb, pinfo.posInBoard);
				if (pos >= 0)
				{
					VirtualDayStrip vdb = (VirtualDayStrip) nb.getStrip(pos);
					if (vdb.startsShootingPeriod)
						nr = vdb.shootingDayNr;
				}
			}
		}

		// For example, a virtual day strip with shootingDayNr 7 that starts a shooting period
		// prints "7"; if it does not start one, nothing is printed.
		if (nr > 0)
			return "" + nr;
		else
			return null;
	}

	@Override
	public CContentType getContentType()
	{
		return CContentType.BREAK_CONTENT;
	}

	@Override
	public String getSummary(PrintPrefs printPrefs)
	{
		return Translator.translate("DT");
	}
}
