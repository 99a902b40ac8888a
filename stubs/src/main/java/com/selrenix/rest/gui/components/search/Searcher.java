// Stand-in for the maker's library (com.selrenix.rest.gui.components.search): written from this project's callers.
package com.selrenix.rest.gui.components.search;

public interface Searcher<T> {
}
