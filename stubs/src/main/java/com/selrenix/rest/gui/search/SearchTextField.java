// Stand-in for the maker's library (com.selrenix.rest.gui.search): written from this project's callers.
package com.selrenix.rest.gui.search;

public class SearchTextField {
}
