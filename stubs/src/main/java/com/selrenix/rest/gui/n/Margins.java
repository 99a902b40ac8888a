// Stand-in for the maker's library (com.selrenix.rest.gui.n): written from this project's callers.
package com.selrenix.rest.gui.n;

public class Margins {
}
