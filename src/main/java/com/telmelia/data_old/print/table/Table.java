/*
 * Collects print-table cells in the order they are added, together with the column count given at
 * construction.
 */
package com.telmelia.data_old.print.table;

import java.util.ArrayList;

public class Table {
	
	int numColumns = 0;
	public ArrayList<TableCell> cells = new ArrayList<TableCell>();

	public Table(int numCols) {
		numColumns = numCols;
	}
	
	public void addCell(TableCell cell) {
		cells.add(cell);
	}
	
}
