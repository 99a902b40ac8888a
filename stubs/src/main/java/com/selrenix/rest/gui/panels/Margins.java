// Stand-in for the maker's library (com.selrenix.rest.gui.panels): written from this project's callers.
package com.selrenix.rest.gui.panels;

public class Margins {
}
