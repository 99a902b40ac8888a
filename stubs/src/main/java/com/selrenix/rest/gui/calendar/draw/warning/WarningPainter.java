// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.draw.warning): written from this project's callers.
package com.selrenix.rest.gui.calendar.draw.warning;

public class WarningPainter {
}
