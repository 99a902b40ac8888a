// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.buttons): written from this project's callers.
package com.selrenix.rest.gui.buttons.buttons;

import java.util.Collection;
import java.util.List;

/** Offers the items matching a typed text, for item picker fields. */
public interface SuggestionProvider<T> {

    List<? extends T> getSuggestions(String searchString, Collection<? extends T> itemsToSkip);
}
