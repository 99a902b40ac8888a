// Stand-in for the maker's library (com.selrenix.rest.gui.components.date): written from this project's callers.
package com.selrenix.rest.gui.components.date;

public class DateChooser {
}
