// Stand-in for the maker's library (com.selrenix.tools.ui.model): written from this project's callers.
package com.selrenix.tools.ui.model;

/** The data model behind a view. */
public interface ViewModel {
}
