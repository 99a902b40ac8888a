// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.editor): written from this project's callers.
package com.selrenix.rest.gui.calendar.editor;

public class EventDialog {
}
