/*
 * Adapter over every visible column of any kind, for print prefs with no per-column properties.
 * Columns report no properties and are never folded, and the fold and property setters do nothing.
 * Only the print flag is read from and written to the print prefs.
 */
package com.telmelia.gui.print.printcolumntable.columntableadapter;

import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.gui.print.PrintPrefPnl;

public class MainColumnTableAdapter implements ColumnTableAdapter
{	
	public MainColumnTableAdapter(final PrintPrefPnl printPrefPnl)
	{
		this.printPrefPnl = printPrefPnl;
	}
	public PrintPrefPnl getPrintPrefPnl()
	{
		return printPrefPnl;
	}
	
	@Override
	public int getColumnCount()
	{
		// Same list as getColumn, fetched again per call, so indexes agree.
		return ColumnActions.getVisibleColumns(printPrefPnl.getManagedDoc()).size();
	}
	
	@Override
	public MainTableColumn getColumn(final int colIndex)
	{
		return ColumnActions.getVisibleColumns(printPrefPnl.getManagedDoc()).get(colIndex);
	}

	@Override
	public int getPropertyCount(final int colIndex)
	{
		// With zero properties, the toggle buttons show no arrow and never open the property menu.
		return 0;
	}

	@Override
	public String getPropertyTitle(final int colIndex, final int propertyIndex)
	{
		return null;
	}

	@Override
	public boolean isPropertyPrinted(final int colIndex, final int propertyIndex)
	{
		return false;
	}

	@Override
	public boolean isColumnPrinted(final int colIndex)
	{
		Column col = getColumn(colIndex);
		// Reads the print prefs directly, with no null check.
		return printPrefPnl.getPrintPrefs2().printedColumns.contains(col);
	}

	@Override
	public boolean isColumnFolded(final int colIndex)
	{
		return false;
	}

	@Override
	public void setColumnFolded(final int colIndex, final boolean unfolded)
	{
	}

	@Override
	public void setColumnPrinted(final int colIndex, final boolean selected)
	{
		PrintPrefsActions.setColumnPrinted(printPrefPnl, printPrefPnl.getPrintPrefs2(), getColumn(colIndex), selected);
	}
	
	/**
	 * Raw type: getPrintPrefs2 is used only for printedColumns, which all print prefs expose.
	 */
	private PrintPrefPnl printPrefPnl;

	@Override
	public void setPropertyPrinted(final int colIndex, final int propertyIndex, final boolean selected)
	{
	}
}
