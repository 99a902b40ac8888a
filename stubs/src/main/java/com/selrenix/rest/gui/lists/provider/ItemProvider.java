// Stand-in for the maker's library (com.selrenix.rest.gui.lists.provider): written from this project's callers.
package com.selrenix.rest.gui.lists.provider;

public class ItemProvider<T> {
}
