// Stand-in for the maker's library (com.selrenix.rest.gui.display): written from this project's callers.
package com.selrenix.rest.gui.display;

public class Margins {
}
