/*
 * Calendar-capable board that gives each day's start, end and fixed flag by index, plus its
 * NormalBoard.
 */
package com.telmelia.fuzdata.boards;

import com.selrenix.rest.calendar.CalendarBase;

public interface CalendarBoard extends Board, CalendarBase {

    public long getDayStart(int jdx);

    public long getDayEnd(int jdx);
    
    public boolean isDayFixed(int jdx);

    public NormalBoard getNormalBoard();
}
