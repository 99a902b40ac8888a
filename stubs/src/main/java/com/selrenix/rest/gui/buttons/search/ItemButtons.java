// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.search): written from this project's callers.
package com.selrenix.rest.gui.buttons.search;

public class ItemButtons<T> {
}
