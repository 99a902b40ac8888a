// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.picker): written from this project's callers.
package com.selrenix.rest.gui.calendar.picker;

public class StyledCalendarPanel {
}
