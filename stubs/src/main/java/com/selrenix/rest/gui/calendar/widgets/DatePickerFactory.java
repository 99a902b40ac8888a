// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.widgets): written from this project's callers.
package com.selrenix.rest.gui.calendar.widgets;

public class DatePickerFactory {
}
