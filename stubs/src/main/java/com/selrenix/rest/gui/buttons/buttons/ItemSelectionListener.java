// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.buttons): written from this project's callers.
package com.selrenix.rest.gui.buttons.buttons;

/** Told when the user adds, removes, selects or deselects an item in an item picker. */
public interface ItemSelectionListener<T> {

    default void itemAdded(T item) {
    }

    default void itemRemoved(T item) {
    }

    default void itemSelected(T item) {
    }

    default void itemDeselected(T item) {
    }
}
