/*
 * Builds the text of a duration cell by formatting the strip's countable value for its column
 * type. For hours-and-minutes columns on strips that are not cancelled, it can put clock times
 * from the underlying timed board in front. These times are gated by both the column prefs and the
 * window prefs, giving "times (duration)".
 */
package com.telmelia.gui.cells;

import com.telmelia.actions.ClockTimeFormatter;
import com.telmelia.actions.CountableFormat;
import com.telmelia.fuzdata.CountableType;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.ScrollLockBoard;
import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.fuzdata.boards.UnitBoard;
import com.telmelia.fuzdata.prefs.projectprefs.CountableColumnPrefs;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.gui.board.CellContext;

public class DurationCell {
    public static DurationCell INSTANCE = new DurationCell();

    public Object getValue(CellContext cellContext) {
        StringBuilder str = new StringBuilder();
        CountableColumnPrefs columnPrefs = cellContext.countableColumn.prefs;
 
        str.append(CountableFormat.format(cellContext.strip.getCountableValue(cellContext.countableColumn),
                columnPrefs.columnType));

        if (columnPrefs.showStartTimeIfDurationColumn
                && !cellContext.strip.isCancelled() && columnPrefs.columnType== CountableType.HOURS_AND_MINUTES) {
            // View boards are resolved to their synthetic board first. Only normal or unit boards
            // are cast to TimedBoard here, so any other board gets the plain duration.
            Board subBoard = (cellContext.boardView.getBoard().getSynthBoardIfViewBoard());
            if (subBoard instanceof NormalBoard || subBoard instanceof UnitBoard) {
                TimedBoard board;
                board = (TimedBoard) subBoard;
                // Display rows are one-based against the board's strip index, so row 3 maps to
                // strip index 2.
                int startingStrip = cellContext.row;
                startingStrip--;
                // On a scroll-lock board the displayed row need not match the timed board's order.
                // The strip shown at that row is therefore looked up by identity in the timed
                // board.
                if (cellContext.boardView.getBoard() instanceof ScrollLockBoard) {
                    ScrollLockBoard board1 = (ScrollLockBoard) cellContext.boardView
                            .getBoard();
                    startingStrip = board.indexOf(board1
                            .getStrip(cellContext.row - 1));
                }

                // Strips covering an entire day get no clock times.
                if (!board.isEntireDay(startingStrip)) {
                    FuzWindowPrefs windowPrefs = cellContext.owner.getWindow().getWindowPrefs();

                    StringBuilder timeStr = new StringBuilder();
                    if (windowPrefs.showStartTimeInDurationCol
                            || windowPrefs.showEndTimeInDurationCol) {
                        if (windowPrefs.showStartTimeInDurationCol) {
                            timeStr.append(ClockTimeFormatter.format(board
                                    .getStartTimePTZ(startingStrip),
                                    cellContext.value.content.prefs.timeZone));
                        }
                        if (columnPrefs.showEndTimeIfDurationColumn
                                && windowPrefs.showEndTimeInDurationCol) {

                            // The end flag is already known to be true here, so the separator
                            // depends only on whether a start time precedes it: an en dash between
                            // start and end, or "->" when only the end is shown.
                            if (windowPrefs.showEndTimeInDurationCol
                                    && windowPrefs.showStartTimeInDurationCol) {
                                timeStr.append("\u2013");
                            } else {
                                timeStr.append("->");
                            }
                            timeStr.append(ClockTimeFormatter.format(board
                                    .getEndTimePTZ(startingStrip),
                                    cellContext.value.content.prefs.timeZone));
                        }

                        // Order matters: " (" and ")" wrap the duration first, then the time text
                        // goes in front. If neither time was appended, the result is "
                        // (duration)".
                        str.insert(0, " (");
                        str.append(")");
                        str.insert(0, timeStr);
                    }

                }

            }
        }

        return str.toString();
    }
}
