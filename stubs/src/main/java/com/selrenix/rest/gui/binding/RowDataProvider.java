// Stand-in for the maker's library (com.selrenix.rest.gui.binding): written from this project's callers.
package com.selrenix.rest.gui.binding;

public class RowDataProvider {
}
