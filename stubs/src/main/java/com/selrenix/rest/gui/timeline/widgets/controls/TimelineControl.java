// Stand-in for the maker's library (com.selrenix.rest.gui.timeline.widgets.controls): written from this project's callers.
package com.selrenix.rest.gui.timeline.widgets.controls;

public class TimelineControl {
}
