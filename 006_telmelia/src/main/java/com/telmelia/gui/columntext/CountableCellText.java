/*
 * Builds the display text for a countable column cell: the strip's countable value, formatted for
 * the column type. For hours-and-minutes columns on a normal or unit board, it can prefix the
 * value with the strip's start and/or end time and wrap the value in parentheses.
 */
package com.telmelia.gui.columntext;

import com.telmelia.fuzdata.CountableType;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.ScrollLockBoard;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.CountableColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.actions.DayBreakLabels;
import com.telmelia.actions.CountableFormatter;
import com.telmelia.gui.board3.StripConflicts;

/**
 * Finds the text for a countable
 */
public class CountableCellText {
	/**
	 * Singleton instance
	 */
	public static CountableCellText INSTANCE = new CountableCellText();
	/**
	 * returns the text that will be displayed in the column.
	 * 
	 * @param cell	The cell.
	 * @return	The object.
	 */
	public Object getValue(StripConflicts cell) {
		StringBuilder text = new StringBuilder();
		/*
		 * find the value
		 */
		final CountableColumnPrefs pr = cell.countableColumn.prefs;
		text.append(CountableFormatter.format(cell.dataStrip.getCountableValue(cell.countableColumn), pr.columnType));
		// Times are added only when the column shows start times, the strip is not cancelled, and
		// the column is hours-and-minutes.
		if ( pr.showStartTimeIfDurationColumn 
			&& !cell.dataStrip.isCancelled()
			&& pr.columnType == CountableType.HOURS_AND_MINUTES) {
			// put in a time somewhere
			final Board synthBoard = cell.table.getBoard().getSynthBoardIfViewBoard();
			// Only these two board kinds are cast to TimedBoard; any other board leaves just the
			// formatted value.
			if ( synthBoard instanceof NormalBoard || synthBoard instanceof UnitBoard) {
				final  TimedBoard b = (TimedBoard) synthBoard;
				int ndex = cell.row - 1;
				// On a scroll-lock board the row is not used as the index directly; the strip
				// shown in that row is looked up in the synth board instead.
				if ( cell.table.getBoard() instanceof ScrollLockBoard) {
					ndex = b.indexOf(cell.table.getBoard().getStrip(cell.row - 1));
				}
				// Whole-day strips get no times.
				if ( !b.isEntireDay(ndex)) {
					FuzWindowPrefs wPr = cell.owner.getWindow().getWindowPrefs();
					StringBuilder fooBuf = new StringBuilder();

					if (wPr.showStartTimeInDurationCol || wPr.showEndTimeInDurationCol) {
						
						if (wPr.showStartTimeInDurationCol)
							fooBuf.append(DayBreakLabels.formatTime(b.getStartTimePTZ(ndex), cell.document.content.prefs.timeZone));
						
						if ( pr.showEndTimeIfDurationColumn) {
							if (wPr.showEndTimeInDurationCol) {
	                            // An en dash joins two times; an arrow marks an end time shown
	                            // alone.
	                            if (wPr.showEndTimeInDurationCol && wPr.showStartTimeInDurationCol)
	                                fooBuf.append("\u2013");
	                            else
	                                fooBuf.append("->");
	                            fooBuf.append(DayBreakLabels.formatTime(b.getEndTimePTZ(ndex), cell.document.content.prefs.timeZone));
							}
                        }
                        // With value "2:30" and start "9:00", this gives "9:00 (2:30)"; if neither
                        // time is added, the result is " (2:30)".
                        text.insert(0, " (");
                        text.append(")");
                        text.insert(0, fooBuf);
					}
				}
			}
		}
		return text.toString();
	}
}
