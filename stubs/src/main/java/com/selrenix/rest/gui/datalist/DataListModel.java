// Stand-in for the maker's library (com.selrenix.rest.gui.datalist): written from this project's callers.
package com.selrenix.rest.gui.datalist;

public interface DataListModel {
}
