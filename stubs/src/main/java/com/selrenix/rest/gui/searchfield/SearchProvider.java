// Stand-in for the maker's library (com.selrenix.rest.gui.searchfield): written from this project's callers.
package com.selrenix.rest.gui.searchfield;

import java.util.List;

/** Finds the hits of a search text. */
public interface SearchProvider {

    List<SearchResultAction> search(String searchString);
}
