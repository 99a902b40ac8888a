// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

public class CalTableDragPolicy {
}
