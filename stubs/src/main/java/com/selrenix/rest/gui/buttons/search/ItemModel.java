// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.search): written from this project's callers.
package com.selrenix.rest.gui.buttons.search;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/** How an item picker shows items, and which items are selected. */
public interface ItemModel<T> {

    String getLabel(T item);

    default Icon getIcon(T item) {
        return null;
    }

    default int getSortIndex(T item) {
        return 0;
    }

    /** The items picked, shown as buttons; callers give them under any of the three names. */
    default List<? extends T> getSelectedItems() {
        return getItems();
    }

    default List<? extends T> getItems() {
        return getAvailableItems();
    }

    default List<? extends T> getAvailableItems() {
        return new ArrayList<>();
    }
}
