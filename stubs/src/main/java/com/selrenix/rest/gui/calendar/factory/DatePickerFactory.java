// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.factory): written from this project's callers.
package com.selrenix.rest.gui.calendar.factory;

public class DatePickerFactory {
}
