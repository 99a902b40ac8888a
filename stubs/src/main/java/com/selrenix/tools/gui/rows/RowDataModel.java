// Stand-in for the maker's library (com.selrenix.tools.gui.rows): written from this project's callers.
package com.selrenix.tools.gui.rows;

import com.selrenix.serialization.data.Data;

/** A list of rows that each show one data object. */
public interface RowDataModel {
	Data getRowData(int row);

	/** The row of data, or -1. */
	int getRowIndex(Data data);
}
