/*
 * Supplies the board table's rows from a list that BoardTable.loadBoards fills. Column 0 is a
 * check for middle-board membership and column 1 is the name, editable when the board is writable.
 * Column 2, an access-rights icon, is shown only for shared online documents. Renames go through
 * BoardCtrl after a write check.
 */
package com.telmelia.gui.boards;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.google.common.collect.Lists;
import com.selrenix.rest.gui.selection.SelectableDataModel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class BoardTableModel extends AbstractXTableModel implements SelectableDataModel
{
	/** List of boards shown in the table */
	List<ExportableBoard> boards = new ArrayList<>();

	private BoardTable table;

	public BoardTableModel(BoardTable table)
	{
		super(table);
		this.table = table;
	}

	public ManagedDoc<FuzDocument> getDocument() { return table.document; }
	
	@Override
	public int getRowHeight(int rowIndex)
	{
		return BoardTable.ROW_HEIGHT;
	}

	@Override
	public int getRowCount()
	{
		return boards.size();
	}

	@Override
	public int getColumnCount()
	{
		// Access Rights column when document is shared
		if(UserManager.isSharedOnlineDoc(getDocument()))
		{
			return 3;
		}

		return 2;
	}

	/**
	 * Widths follow column order: check column, name column, access icon column.
	 */
	public int getColumnWidth(int columnIndex)
	{
		switch(columnIndex)
		{
		case 0:
			return 30;
		case 1:
			return 300;
		case 2:
			return 30;
		default:
			return 0;
		}
	}

	public ExportableBoard getBoard(int row)
	{
		return boards.get(row);
	}

	/**
	 * Only the name column is offered for sorting.
	 */
	public List<Integer> getSortColumns()
	{
		return Lists.newArrayList(1);
	}

	public Object getValueAt(int modelRow, int modelColumn)
	{
		ExportableBoard board = boards.get(modelRow);
		
		MainTablePrefs.getFuzWindowPrefs(getDocument());
		
		switch(modelColumn)
		{
		case 0:
		{
			// Column 0 yields a Boolean, which BoardCellRenderer draws as a check mark when true.
			return MainTablePrefs.getFuzWindowPrefs(getDocument()).cachedMiddleBoards.contains(board);
		}
		case 1:
		{
			return board.getName2();
		}
		case 2:
		{
			boolean showMouseOver = false;
			// The hover icon is chosen at paint time from the live mouse position, which is why
			// BoardMouseHandler repaints the table whenever the hovered cell changes.
			Point mouseOverPoint = table.getMousePosition();
			if(mouseOverPoint != null)
			{
				SelectionFocus cell = table.cellAt(mouseOverPoint);
				
				if(cell.column == 2 && cell.row == modelRow)
				{
					showMouseOver = true;
				}
			}
			
			if(showMouseOver)
			{
				return board.getAccess().getSelectedIcon();
			}
			else
			{
				return board.getAccess().getIcon();
			}
		}
		default:
			return null;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		// Only String edits of the name column are applied, and only to a writable board; edits of
		// other columns are ignored.
		if(columnIndex == 1 && aValue instanceof String)
		{
			if(!RightsCtrl.isItemWritableIn(getDocument(), boards.get(rowIndex)))
			{
				return;
			}

			BoardCtrl.renameBoard(getDocument(), boards.get(rowIndex), (String) aValue);
		}
	}

	public boolean isNameColumn(int modelRow, int modelCol)
	{
		return modelCol == 1;
	}

	@Override
	public boolean isRowSelectable(int index)
	{
		return true;
	}

	@Override
	public boolean isCellEditable(int viewRow, int viewCol)
	{
		if(viewCol == 1 && RightsCtrl.isItemWritableIn(getDocument(), boards.get(viewRow)))
		{
			return true;
		}
		
		return false;
	}
	
	public int indexOfBoard(Data data)
	{
		if(data instanceof ExportableBoard)
		{
			ExportableBoard namedBoard = (ExportableBoard) data;
			// Yields -1 for data that is not a board or for a board not currently listed.
			return boards.indexOf(namedBoard);
		}
		
		return -1;
	}

	public Data getRowData(int row)
	{
		return (Data) getBoard(row);
	}

}
