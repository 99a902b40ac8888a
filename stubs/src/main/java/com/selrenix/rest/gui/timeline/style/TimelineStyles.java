// Stand-in for the maker's library (com.selrenix.rest.gui.timeline.style): written from this project's callers.
package com.selrenix.rest.gui.timeline.style;

public class TimelineStyles {
}
