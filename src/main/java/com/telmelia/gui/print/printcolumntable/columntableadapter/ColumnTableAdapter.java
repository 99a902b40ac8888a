/*
 * An indexed view of printable columns for the toggle buttons: count, titles, print and fold
 * flags, and optional per-column properties with their own print flags. Property indexes run from
 * 0 to getPropertyCount-1.
 */
package com.telmelia.gui.print.printcolumntable.columntableadapter;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;

public interface ColumnTableAdapter extends com.telmelia.gui.print.selection.SelectionPrintSource
{
	public int getColumnCount();
	/**
	 * By default, the title is the title of the column at that index.
	 */
	public default String getColumnTitle(int colIndex){return getColumn(colIndex).getTitle();}
	public int getPropertyCount(int colIndex);
	public String getPropertyTitle(int colIndex, int propertyIndex);
	public boolean isPropertyPrinted(int colIndex, int propertyIndex);
	
	public boolean isColumnPrinted(int colIndex);
	public boolean isColumnFolded(int colIndex);
	public void setColumnFolded(int colIndex, boolean unfolded);
	public void setColumnPrinted(int colIndex, boolean selected);
	public void setPropertyPrinted(int colIndex, int propertyIndex, boolean selected);
	public MainTableColumn getColumn(final int colIndex);
}
