// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

/** Told when the user drags a calendar row to another place. */
public interface CalendarMoveListener {

    void calendarMoved(int indexOfCal, int indexToInsert);
}
