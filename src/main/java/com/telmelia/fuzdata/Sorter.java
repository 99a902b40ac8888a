/*
 * A column and direction, ascending by default; copy makes a new Sorter that shares the same
 * column object.
 */
package com.telmelia.fuzdata;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.selrenix.rest.data.AutoSeriFuzData;

public class Sorter extends AutoSeriFuzData {
	public MainTableColumn column = null;
	public boolean ascending = true;

	public Sorter copy()  {
		Sorter copy = new Sorter();
		copy.column = this.column;
		copy.ascending = this.ascending;
		return copy;
	}
}
