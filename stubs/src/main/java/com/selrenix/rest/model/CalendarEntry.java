// Stand-in for the maker's library (com.selrenix.rest.model): written from this project's callers.
package com.selrenix.rest.model;

import com.selrenix.rest.calendar.CalendarBase;

/** A calendar as the calendar context menu names it. */
public interface CalendarEntry extends CalendarBase {
}
