// Stand-in for the maker's library (com.selrenix.rest.calendar.style): written from this project's callers.
package com.selrenix.rest.calendar.style;

public class CalendarColors {
}
