/*
 * Formats a countable value for a scene or comment cell as a string, and for hours-and-minutes
 * columns may put the strip's shooting time range in front of it. The range is added only when the
 * column asks for start times, the strip isn't cancelled, the board view is a normal or unit board
 * and the strip's day isn't fixed. The window preferences then choose start, end or both. For
 * example, with count 1:30 and times formatted as 08:00 and 09:30, the result is 08:00–09:30
 * (1:30).
 */
package com.telmelia.gui.cell;

import com.telmelia.controller.CountableFormat;
import com.telmelia.controller.StripFormatter;
import com.telmelia.fuzdata.CountableType;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.BoardStripList;
import com.telmelia.fuzdata.boards.CalendarBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.CountableColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.maintable.StripCell;

public class CountableTimeValueProvider {

    public static CountableTimeValueProvider instance = new CountableTimeValueProvider();

    public Object getValue(StripCell context) {
        StringBuilder sb = new StringBuilder();
        CountableColumnPrefs ccp = context.countableColumn.prefs;

        sb.append(CountableFormat.formatCountable(context.filmObjectStrip.getCountable(context.countableColumn), ccp.columnType));
        if(ccp.showStartTimeIfDurationColumn && !context.filmObjectStrip.isCancelled() && (ccp.columnType == CountableType.HOURS_AND_MINUTES)) {
            Board board = context.boardModel.getBoard().getBoardView();
            if (board instanceof NormalBoard || board instanceof UnitBoard) {
                CalendarBoard tb = (CalendarBoard) board;
                // Table row 0 is the header row, so the strip index is the row minus one.
                int indexOfStrip = context.row - 1;
                // On a strip list, look up the board's own index of the strip.
                if (context.boardModel.getBoard() instanceof BoardStripList) {
                    indexOfStrip = tb.indexOfStrip(context.boardModel.getBoard().getStrip(context.row - 1));
                }
                // Fixed days get no time range, and the cell keeps only the formatted count.
                if (!tb.isDayFixed(indexOfStrip)) {
                    FuzWindowPrefs fwp = context.table.getFuzWindow().getWindowPrefs();

                    StringBuilder timeSB = new StringBuilder();

                    if (fwp.showStartTimeInDurationCol || fwp.showEndTimeInDurationCol) {
                        // The first value is the start time. so if we should show
                        // start times, then add it.
                        if (fwp.showStartTimeInDurationCol) {
                            timeSB.append(StripFormatter.formatTime(tb.getDayStart(indexOfStrip), context.document.content.prefs.timeZone));
                        }

                        // The end time, if both the column and the window prefs show it.
                        if (ccp.showEndTimeIfDurationColumn && fwp.showEndTimeInDurationCol) {
                            // The times are joined with an en dash when both show; an end time
                            // shown alone is marked with an arrow instead, as in ->09:30.
                            if (fwp.showEndTimeInDurationCol && fwp.showStartTimeInDurationCol) {
                                timeSB.append("\u2013");
                            } else {
                                timeSB.append("->");
                            }
                            timeSB.append(StripFormatter.formatTime(tb.getDayEnd(indexOfStrip), context.document.content.prefs.timeZone));
                        }

                        // Wraps the count in parentheses and puts the times in front, so 1:30
                        // becomes 08:00–09:30 (1:30). With no times chosen, the count stays bare.
                        if (timeSB.length() > 0) {
                            sb.insert(0, " (");
                            sb.append(")");

                            sb.insert(0, timeSB);
                        }
                    }
                }
            }
        }
        return sb.toString();
    }

}
