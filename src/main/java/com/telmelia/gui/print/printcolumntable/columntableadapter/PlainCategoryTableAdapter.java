/*
 * Adapter over the document's visible category columns with print flags only. There are no
 * properties, folding always reads false, and the fold and property setters do nothing. It accepts
 * any print prefs type, because only printedColumns is used.
 */
package com.telmelia.gui.print.printcolumntable.columntableadapter;

import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.gui.print.PrintPrefPnl;

public class PlainCategoryTableAdapter implements ColumnTableAdapter
{	
	public PlainCategoryTableAdapter(final PrintPrefPnl<? extends PrintPrefs> printPrefPnl_)
	{
		this.printPrefPnl = printPrefPnl_;
	}
	
	@Override
	public PrintPrefPnl getPrintPrefPnl()
	{
		return printPrefPnl;
	}
	
	@Override
	public int getColumnCount()
	{
		// Counts the same list that getCategoryColumn indexes, so indexes agree.
		return ColumnActions.getVisibleCategoryColumns(printPrefPnl.getManagedDoc()).size();
	}
	
	@Override
	public MainTableColumn getColumn(final int i)
	{
		return getCategoryColumn(i);
	}

	public CategoryColumn getCategoryColumn(int colIndex)
	{
		// Fetched again on every call, so an index refers to the current visible category columns.
		return ColumnActions.getVisibleCategoryColumns(printPrefPnl.getManagedDoc()).get(colIndex);
	}

	@Override
	public int getPropertyCount(final int colIndex)
	{		
		// With zero properties, buttons show no arrow or menu.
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
		Column col = getCategoryColumn(colIndex);
		// When there are no print prefs, every column reads as not printed.
		if(printPrefPnl.getPrintPrefs2()!=null)
		{
			return printPrefPnl.getPrintPrefs2().printedColumns.contains(col);
		}
		else return false;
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
		// The change is delegated to PrintPrefsActions together with the panel and its current
		// prefs.
		PrintPrefsActions.setColumnPrinted(printPrefPnl, printPrefPnl.getPrintPrefs2(), getCategoryColumn(colIndex), selected);
	}

	@Override
	public void setPropertyPrinted(final int colIndex, final int propertyIndex, final boolean selected)
	{
	}
	
	/**
	 * The wildcard bound allows any print prefs, since no category settings are read.
	 */
	private PrintPrefPnl<? extends PrintPrefs> printPrefPnl;
	
}
