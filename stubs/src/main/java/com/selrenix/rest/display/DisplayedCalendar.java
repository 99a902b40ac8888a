// Stand-in for the maker's library (com.selrenix.rest.display): written from this project's callers.
package com.selrenix.rest.display;

import com.selrenix.rest.calendar.CalendarBase;

/** A calendar shown in a calendar view. */
public interface DisplayedCalendar extends CalendarBase {
}
