/*
 * Prints a summed schedule: for each shooting date found among the printed strips, a day-break
 * heading table with a summary table of that day's film strips beneath it, both nested in one
 * full-width table. getPrintedStrips first walks the board in order and keeps the strips allowed
 * by the preferences, unit-board selection and the option to skip empty days; decorate then groups
 * what is left by date. Output is produced only when the preferences ask to sum all units.
 */
package com.telmelia.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.SummedSchedulePrintPrefs;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayStrip;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.print.boardentries.BoardCollection;
import com.telmelia.print.boardentries.BreakEntry;
import com.telmelia.print.magic.MagicTable;
import com.telmelia.print.magic.MagicWriter;
import com.telmelia.print.magic.TableCell;
import com.lowagie.text.DocumentException;
import com.selrenix.tools.gui.ColorUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SummedSchedulePrint extends BasePrinter {
	@Override
	public MagicWriter decorate(MagicWriter doc, FuzDocument fuzDoc, PrintPrefs argPrefs, PrintDestination argDest) throws DocumentException {
		// The cast requires a SummedSchedulePrintPrefs; any other PrintPrefs subtype throws a
		// ClassCastException.
		SummedSchedulePrintPrefs prefs = (SummedSchedulePrintPrefs) argPrefs;
		var nb = BoardCtrl.getNormalBoard(fuzDoc);
		if(nb == null)
			return doc;
		// Computed once and used both to find the dates and to filter each day's film strips.
		var printedStrips = getPrintedStrips(prefs, fuzDoc);
		
		List<MagicTable> tables = new ArrayList<>();
		
		Set<Long> datesPrinted = new HashSet<>();
		
		// Without sumAllUnits this method adds nothing and returns the writer unchanged.
		if(prefs.sumAllUnits) {
			for(Strip strip : printedStrips) {
				if(strip instanceof DayStrip) {
					var dayStrip = (DayStrip) strip;
					long date = dayStrip.getDateMidnightUTC();
					// The date is taken at UTC midnight and recorded in datesPrinted, so a date
					// that has day strips on several unit boards is printed once, at its first
					// occurrence.
					if(!datesPrinted.contains(date)) {
						datesPrinted.add(date);
						var stripsForDay = BoardCtrl.getFilmStripsOfDay(nb, date, false);
						// The day's film strips are limited to those that passed getPrintedStrips,
						// so excluded units or unprintable strips don't add to the sums.
						stripsForDay.removeIf(s -> !printedStrips.contains(s));
						// Days whose film strips were all filtered out produce no table.
						if(!stripsForDay.isEmpty()) {
							var vdb = BoardCtrl.findVirtualDayBreakOfDate(nb, date);
							MagicTable outerTable = new MagicTable(new float[] {100}, prefs.getNormalFont());
							// The day heading is built by the day-break layout from the date's
							// virtual day break and its position on the normal board, with a light
							// gray passed in.
							MagicTable mt = prefs.dayBreaksLayout.buildTable(pdfWriter, fuzDoc, prefs, new BreakEntry(vdb, nb.indexOfStrip(vdb), nb, false), ColorUtils.gray(230), null, prefs.truncateContent);
							tables.add(mt);
							mt.setAvoidPageBreakInsideRows(true);
							mt.setAvoidPageBreakInsideTable(true);
							mt.setTableWidth(100);
							
							TableCell mc = new TableCell(mt);
							outerTable.cells.add(mc);
							
							// The summary table is built by the sum layout over the day's
							// remaining film strips, with the unchanged argument prefs.
							mt = prefs.sumLayout.buildTable(pdfWriter, fuzDoc, argPrefs, new BoardCollection(stripsForDay, nb), null, null, prefs.truncateContent );
							tables.add(mt);
							mt.setAvoidPageBreakInsideRows(true);
							mt.setAvoidPageBreakInsideTable(true);
							mt.setTableWidth(100);
							
							outerTable.setTableWidth(100); // this makes it consume the complete width of the page
							mc = new TableCell(mt);
							outerTable.cells.add(mc);
							outerTable.setAvoidPageBreakInsideRows(true);
							outerTable.setAvoidPageBreakInsideTable(true);
							outerTable.setCellPadding(0);
							doc.addTable(outerTable);
							
							// With pageBreakAfterDays each day's table ends its page.
							if(prefs.pageBreakAfterDays)
								doc.newPage();
						}
					}
				}
			}
		}
		
		return doc;
	}
	
	/**
	 * Walks every strip of the board in order and keeps those that pass all filters. The
	 * preferences must allow the strip, and comments are always dropped. On a normal board the
	 * strip's unit must be selected, if a unit selection is set. With
	 * skipDaysWithoutFilmobjectStrips on a calendar board, the strip's day must have film strips;
	 * start markers are exempt.
	 */
	protected List<Strip> getPrintedStrips(SummedSchedulePrintPrefs prefs, FuzDocument fuzDoc) throws DocumentException {
		var board = BoardCtrl.getBoard(fuzDoc);
		var printedStrips = new ArrayList<Strip>();
		for(int stripIndex = 0; stripIndex < board.stripCount(); stripIndex++) {
			Strip strip = board.getStrip(stripIndex);
			if(!prefs.isStripPrintable(board, strip))
				continue;
			
			if(strip instanceof Comment)
				continue;
			
			if(board instanceof NormalBoard) {
				var nb = (NormalBoard)board;
				// Skip strips that are not part of the unit boards selected by the user
				if(prefs.optUnitBoardNrs != null && !prefs.optUnitBoardNrs.isEmpty()) {
					UnitBoard ub = BoardCtrl.getUnitBoardAt(nb, stripIndex);
					// A strip that lies on no unit board is kept even when a unit selection is
					// set.
					if(ub != null && !prefs.optUnitBoardNrs.contains(ub.unit))
						continue;
				}
			}
			
			// Skip strips that refer to days that have no filmobject strips on them
			if(prefs.skipDaysWithoutFilmobjectStrips && board instanceof CalendarBoard && !(strip instanceof StartMarkerStrip)) {
				// Film strips are taken for the whole date on a normal board, but only for the
				// unit around this position on a unit board.
				long date = BoardCtrl.getDateForPosition(board, stripIndex);
				List<FilmObjectStrip> strips = null;
				if(board instanceof NormalBoard)
					strips = BoardCtrl.getFilmStripsOfDay((NormalBoard)board, date, true);
				else if(board instanceof UnitBoard)
					strips = BoardCtrl.getFilmStripsFromUnit((UnitBoard)board, stripIndex);
				// A null list, from a calendar board that is neither normal nor unit board, keeps
				// the strip; only an empty list skips it.
				if(strips != null && strips.isEmpty())
					continue;
			}
			
			printedStrips.add(strip);
		}
		return printedStrips;
	}
}
