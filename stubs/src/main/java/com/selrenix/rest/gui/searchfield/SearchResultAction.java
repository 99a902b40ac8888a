// Stand-in for the maker's library (com.selrenix.rest.gui.searchfield): written from this project's callers.
package com.selrenix.rest.gui.searchfield;

public class SearchResultAction {
}
