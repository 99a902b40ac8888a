// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.views): written from this project's callers.
package com.selrenix.rest.gui.calendar.views;

public class EventItem {
}
