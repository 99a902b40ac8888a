// Stand-in for the maker's library (com.selrenix.rest.gui.timeline): written from this project's callers.
package com.selrenix.rest.gui.timeline;

public class TimelineGraphics {
}
