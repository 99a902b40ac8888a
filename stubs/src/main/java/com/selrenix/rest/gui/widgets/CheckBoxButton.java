// Stand-in for the maker's library (com.selrenix.rest.gui.widgets): written from this project's callers.
package com.selrenix.rest.gui.widgets;

public class CheckBoxButton {
}
