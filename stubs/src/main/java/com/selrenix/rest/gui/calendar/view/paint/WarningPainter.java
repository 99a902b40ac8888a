// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.view.paint): written from this project's callers.
package com.selrenix.rest.gui.calendar.view.paint;

public class WarningPainter {
}
