// Stand-in for the maker's library (com.selrenix.rest.gui.timeline.cells): written from this project's callers.
package com.selrenix.rest.gui.timeline.cells;

public class TimelineStyles {
}
