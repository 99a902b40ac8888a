// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.buttons): written from this project's callers.
package com.selrenix.rest.gui.buttons.buttons;

import com.selrenix.rest.gui.buttons.search.ItemFeeder;

import java.util.Collection;
import java.util.List;

/** Offers the items matching a typed text, for item picker fields. */
public interface SuggestionProvider<T> extends ItemFeeder<T> {

    List<? extends T> getSuggestions(String searchString, Collection<? extends T> itemsToSkip);

    @Override
    default List<? extends T> search(String searchString, Collection<? extends T> itemsToSkip) {
        return getSuggestions(searchString, itemsToSkip);
    }
}
