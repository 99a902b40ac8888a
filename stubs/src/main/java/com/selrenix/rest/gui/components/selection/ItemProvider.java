// Stand-in for the maker's library (com.selrenix.rest.gui.components.selection): written from this project's callers.
package com.selrenix.rest.gui.components.selection;

public class ItemProvider<T> {
}
