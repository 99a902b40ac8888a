/*
 * Board and CalendarBase giving per-index start and end times, entire-day flags and a NormalBoard.
 */
package com.telmelia.fuzdata.boards;

import com.selrenix.rest.calendar.CalendarBase;

public interface TimedBoard extends Board, CalendarBase {

    public long getStartTimePTZ(int index);

    public long getEndTimePTZ(int index);

    public boolean isEntireDay(int index);

    public NormalBoard getNormalBoard();
}
