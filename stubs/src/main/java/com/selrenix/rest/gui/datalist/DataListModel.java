// Stand-in for the maker's library (com.selrenix.rest.gui.datalist): written from this project's callers.
package com.selrenix.rest.gui.datalist;

public interface DataListModel {

    /** The row showing the data object, -1 where none does. */
    int indexOfData(com.selrenix.serialization.data.Data data);
}
