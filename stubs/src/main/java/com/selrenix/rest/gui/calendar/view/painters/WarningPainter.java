// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.view.painters): written from this project's callers.
package com.selrenix.rest.gui.calendar.view.painters;

public class WarningPainter {
}
