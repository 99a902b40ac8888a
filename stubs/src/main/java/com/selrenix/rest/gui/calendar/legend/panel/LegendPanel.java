// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.legend.panel): written from this project's callers.
package com.selrenix.rest.gui.calendar.legend.panel;

public class LegendPanel {
}
