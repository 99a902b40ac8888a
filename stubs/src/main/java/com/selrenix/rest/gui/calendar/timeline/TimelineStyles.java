// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.timeline): written from this project's callers.
package com.selrenix.rest.gui.calendar.timeline;

public class TimelineStyles {
}
