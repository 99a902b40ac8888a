/*
 * Presents the main-table columns of the panel's print data as a flat fold model in which each
 * column's only state is whether it is printed. Columns come by index from a list ColumnLists
 * rebuilds on each call, the printed flag lives in the panel preferences' printedColumns and
 * changes through PrintPrefsEditor. Depth, labels, editing and collapsing are fixed.
 */
package com.telmelia.gui.print.folding;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.common.ColumnLists;
import com.telmelia.common.PrintPrefsEditor;
import com.telmelia.gui.print.PrintPrefPnl;
import com.selrenix.serialization.data.SerializableData;

public class MainTableFoldModel implements FoldModel
{
	private PrintPrefPnl panel;
	
	public MainTableFoldModel(PrintPrefPnl panel)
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
		return ColumnLists.mainTableColumns((SerializableData) panel.getPrintData()).size();
	}

	@Override
	public MainTableColumn getColumn(int col)
	{
		return (MainTableColumn) ColumnLists.mainTableColumns((SerializableData) panel.getPrintData()).get(col);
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
		MainTableColumn column = getColumn(col);
		// Preferences must already be set on the panel here, since getPrefs() is dereferenced
		// directly.
		return panel.getPrefs().printedColumns.contains(column);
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
