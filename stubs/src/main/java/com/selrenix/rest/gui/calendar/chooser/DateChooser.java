// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.chooser): written from this project's callers.
package com.selrenix.rest.gui.calendar.chooser;

public class DateChooser {
}
