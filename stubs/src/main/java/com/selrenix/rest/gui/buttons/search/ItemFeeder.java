// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.search): written from this project's callers.
package com.selrenix.rest.gui.buttons.search;

import java.util.Collection;
import java.util.List;

/** Finds the items matching a typed text for an item picker. */
public interface ItemFeeder<T> {

    List<? extends T> search(String searchString, Collection<? extends T> itemsToSkip);
}
