// Stand-in for the maker's library (com.selrenix.rest.gui.table): written from this project's callers.
package com.selrenix.rest.gui.table;

public interface RowDataProvider {
}
