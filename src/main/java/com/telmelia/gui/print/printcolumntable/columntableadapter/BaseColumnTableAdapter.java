/*
 * Abstract base for adapters over the document's visible category columns. It supplies column
 * lookup, print flags and fold state, and leaves the property methods to subclasses. Columns are
 * fetched again on every call, so an index always refers to the current list. Fold state lives
 * only in this instance's foldedColumns set.
 */
package com.telmelia.gui.print.printcolumntable.columntableadapter;

import com.telmelia.controller.PrintPrefsActions;
import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.projectprefs.Column;
import com.telmelia.gui.print.PrintPrefPnl;

import java.util.HashSet;

public abstract class BaseColumnTableAdapter implements ColumnTableAdapter
{	
	HashSet<CategoryColumn> foldedColumns = new HashSet<>();

	public BaseColumnTableAdapter(PrintPrefPnl printPrefPnl)
	{
		this.printPrefPnl = printPrefPnl;
	}
	public PrintPrefPnl getPrintPrefPnl()
	{
		return printPrefPnl;
	};
	
	@Override
	public int getColumnCount()
	{
		// Uses the same list as getCategoryColumn, so indexes from 0 to count-1 stay valid between
		// the two calls.
		return ColumnActions.getVisibleCategoryColumns(printPrefPnl.getManagedDoc()).size();
	}

	public CategoryColumn getCategoryColumn(int colIndex)
	{
		return ColumnActions.getVisibleCategoryColumns(printPrefPnl.getManagedDoc()).get(colIndex);
	}

	@Override
	public boolean isColumnPrinted(int colIndex)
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
	public boolean isColumnFolded(int colIndex)
	{
		Column col = getCategoryColumn(colIndex);
		if(col instanceof CategoryColumn)
		{
			// A null column fails the instanceof test and reads as not folded.
			return foldedColumns.contains((CategoryColumn)col);
		}
		return false;
	}
	
	@Override
	public void setColumnFolded(int colIndex, boolean unfolded)
	{
		Column col = getCategoryColumn(colIndex);
		if(col instanceof CategoryColumn)
		{
			CategoryColumn cc = (CategoryColumn)col;
			// Passing true adds the column to foldedColumns, so isColumnFolded then returns true;
			// passing false removes it.
			if(unfolded)
			{
				foldedColumns.add(cc);
			}
			else
			{
				foldedColumns.remove(cc);
			}
		}
	}

	@Override
	public void setColumnPrinted(int colIndex, boolean selected)
	{
		PrintPrefsActions.setColumnPrinted(printPrefPnl, printPrefPnl.getPrintPrefs2(), getCategoryColumn(colIndex), selected);
	}
	
	protected PrintPrefPnl<? extends PrintPrefs> printPrefPnl;
	
	@Override
	public MainTableColumn getColumn(final int i)
	{
		return getCategoryColumn(i);
	}
}
