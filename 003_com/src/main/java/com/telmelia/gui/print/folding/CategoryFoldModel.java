/*
 * Presents the category columns of the panel's print data as a flat fold model whose only state
 * per column is whether it is printed. Each column is looked up by index in a list rebuilt from
 * the print data on every call, the printed flag is read from the panel's preferences and written
 * through PrintPrefsEditor. Depth, labels, editing and collapsing are fixed.
 */
package com.telmelia.gui.print.folding;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.common.ColumnLists;
import com.telmelia.common.PrintPrefsEditor;
import com.telmelia.gui.print.PrintPrefPnl;

public class CategoryFoldModel implements FoldModel
{
	private PrintPrefPnl<? extends PrintPrefs> panel;
	
	public CategoryFoldModel(PrintPrefPnl<? extends PrintPrefs> panel)
	{
		this.panel = panel;
	}
	
	@Override
	public PrintPrefPnl getPanel()
	{
		return panel;
	}

	@Override
	public int getColumnCount()
	{
		return ColumnLists.categoryColumns(panel.getPrintData()).size();
	}

	@Override
	public CategoryColumn getColumn(int col)
	{
		// col must lie in 0 to getColumnCount() minus one, judged against the same print data.
		return (CategoryColumn) ColumnLists.categoryColumns(panel.getPrintData()).get(col);
	}

	@Override
	public int getFoldDepth(int col)
	{
		return 0;
	}

	@Override
	public String getLabel(int row, int col)
	{
		return null;
	}

	@Override
	public boolean isEditable(int row, int col)
	{
		return false;
	}

	@Override
	public boolean isPrinted(int col)
	{
		CategoryColumn column = getColumn(col);
		// no print preferences yet: nothing is printed
		return panel.getPrefs() != null && panel.getPrefs().printedColumns.contains(column);
	}

	@Override
	public boolean isCollapsed(int col)
	{
		return false;
	}

	@Override
	public void setCollapsed(int col, boolean collapsed) { }
	
	@Override
	public void setFoldState(int col, boolean printed)
	{
		PrintPrefsEditor.setColumnPrinted(panel, panel.getPrefs(), getColumn(col), printed);
	}

	@Override
	public void setCellState(int row, int col, boolean selected) { }
}
