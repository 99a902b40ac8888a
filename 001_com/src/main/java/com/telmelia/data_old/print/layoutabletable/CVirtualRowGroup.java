/*
 * Groups cells in the order they are added, alongside a column count given at construction.
 */
package com.telmelia.data_old.print.layoutabletable;

import java.util.ArrayList;

public class CVirtualRowGroup
{
	int itsNumCols = 0;
	public ArrayList<CVirtualCell> itsCells = new ArrayList<CVirtualCell>();
	
	public CVirtualRowGroup(int numCols )
	{
		itsNumCols = numCols;
	}
	public void addCell(CVirtualCell cell) {
		itsCells.add(cell);
	}
	
	
}
