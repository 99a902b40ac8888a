// Stand-in for the maker's library (com.selrenix.rest.gui.selection): written from this project's callers.
package com.selrenix.rest.gui.selection;

import com.selrenix.serialization.data.Data;

/**
 * Maps the rows of a table to the data items they show. Callers implement one name of each pair
 * (getRowData/getDataAt, getRowIndex/getRowOf/indexOfData); the others hand on to it.
 */
public interface RowDataMapper {

    default Data getRowData(int row) { return getDataAt(row); }

    default Data getDataAt(int row) { return getRowData(row); }

    default int getRowIndex(Data data) { return getRowOf(data); }

    default int getRowOf(Data data) { return indexOfData(data); }

    default int indexOfData(Data data) { return getRowIndex(data); }
}
