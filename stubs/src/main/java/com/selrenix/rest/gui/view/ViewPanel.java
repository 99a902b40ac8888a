// Stand-in for the maker's library (com.selrenix.rest.gui.view): written from this project's callers.
package com.selrenix.rest.gui.view;

public class ViewPanel {
}
