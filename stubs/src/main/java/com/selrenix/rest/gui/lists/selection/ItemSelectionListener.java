// Stand-in for the maker's library (com.selrenix.rest.gui.lists.selection): written from this project's callers.
package com.selrenix.rest.gui.lists.selection;

public class ItemSelectionListener<T> {
}
