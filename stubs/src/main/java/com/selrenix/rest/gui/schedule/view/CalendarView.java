// Stand-in for the maker's library (com.selrenix.rest.gui.schedule.view): written from this project's callers.
package com.selrenix.rest.gui.schedule.view;

public class CalendarView {
}
