// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.blocks): written from this project's callers.
package com.selrenix.rest.gui.calendar.blocks;

public interface BlockCalendarView {
}
