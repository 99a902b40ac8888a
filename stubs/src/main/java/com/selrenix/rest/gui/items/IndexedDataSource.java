// Stand-in for the maker's library (com.selrenix.rest.gui.items): written from this project's callers.
package com.selrenix.rest.gui.items;

public interface IndexedDataSource {
}
