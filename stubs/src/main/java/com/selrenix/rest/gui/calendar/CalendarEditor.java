// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

/** The editor a calendar view hands the user's event changes to. */
public interface CalendarEditor extends EventChangeHandler {
}
