// Stand-in for the maker's library (com.selrenix.rest.gui.autocomplete.providers): written from this project's callers.
package com.selrenix.rest.gui.autocomplete.providers;

public interface ItemProvider<T> {
}
