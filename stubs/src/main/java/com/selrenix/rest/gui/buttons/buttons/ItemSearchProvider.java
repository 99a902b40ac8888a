// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.buttons): written from this project's callers.
package com.selrenix.rest.gui.buttons.buttons;

import com.selrenix.rest.gui.buttons.search.ItemFeeder;

import java.util.Collection;
import java.util.List;

/** Finds the items matching a typed text for an item picker field. */
public interface ItemSearchProvider<T> extends ItemFeeder<T> {

    List<? extends T> findItems(String searchString, Collection<? extends T> itemsToSkip);

    @Override
    default List<? extends T> search(String searchString, Collection<? extends T> itemsToSkip) {
        return findItems(searchString, itemsToSkip);
    }
}
