/*
 * Drag-and-drop handler for a HighlightTable. It accepts a drop or a reorder at any position, and
 * it reports the table's selected row index as the only dragged row.
 */
package com.telmelia.gui.highlights;

import com.google.common.collect.Lists;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DropHandler;

import java.awt.Point;
import java.util.List;

public class HighlightTableHandler implements DropHandler
{
	HighlightTable table;

	public HighlightTableHandler(HighlightTable table)
	{
		this.table = table;
	}

	@Override
	public boolean canDropAt(XTable table, int targetIndex, Point mousePointInComponent)
	{
		return true;
	}

	public boolean canReorder(XTable table, int orientation, int sourceIndex, Point mousePointInComponent)
	{
		return true;
	}

	public boolean unsupportedDrop(XTable table, int targetIndex, Point mousePointInComponent)
	{
		throw new IllegalStateException("Not implemented yet!");
	}

	public List<Integer> selectedRows(XTable table)
	{
		// The list always holds one entry, whatever getSelectedRowIndex returns.
		return Lists.newArrayList(table.getSelectedRowIndex());
	}
}
