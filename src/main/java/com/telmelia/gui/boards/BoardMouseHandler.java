/*
 * Tracks which cell of the board table the pointer is over and repaints only when that cell
 * changes. It turns left clicks into actions: column 0 toggles a board's membership in the middle
 * boards, and column 2 opens the access-rights dialog for a readable board.
 */
package com.telmelia.gui.boards;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.gui.status.AccessRightsDialog;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.SelectionFocus;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class BoardMouseHandler extends MouseAdapter
{

	BoardTable table;
	ManagedDoc<FuzDocument> document;
	FuzDocument boardDoc;
	/**
	 * Last hovered cell, or null while the pointer is outside the table.
	 */
	SelectionFocus hoverCell = null;

	public BoardMouseHandler(BoardTable table)
	{
		super();

		this.table = table;
		document = table.document;
		boardDoc = document.getDocument();
	}
	
	@Override
	public void mouseMoved(MouseEvent e)
	{
		// Repaint when the hovered cell changes
		SelectionFocus newP = table.getHoverCellAt(e.getPoint());
		if(hoverCell == null || hoverCell.row != newP.row || hoverCell.column != newP.column)
		{
			hoverCell = newP;
			table.repaint();
		}
	}
	
	@Override
	public void mouseExited(MouseEvent e)
	{
		hoverCell = null;
		table.repaint();
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
		mouseMoved(e);
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		SelectionFocus cell = table.cellAt(e.getPoint());
		
		ExportableBoard boardAtRow = table.getModel().getBoard(cell.row);

		if(SwingUtilities.isLeftMouseButton(e) && boardAtRow != null)
		{
			if(cell.column == 0)
			{
				// enable records whether the board was missing before the add. If it was already
				// present, the add is followed by a remove, so clicking a ticked board unticks it.
				boolean enable = !MainTablePrefs.getFuzWindowPrefs(document).cachedMiddleBoards.contains(boardAtRow);
				
				FuzWindowController.addToMiddleBoards(document, boardAtRow);
				
				if(!enable)
				{
					FuzWindowController.removeMiddleBoard(document, boardAtRow);
				}
			}
			else if(cell.column == 2 && boardAtRow != null && boardAtRow.canReadDoc(document))
			{
				// Column 2 exists only for shared online documents, as set in
				// BoardTableModel.getColumnCount.
				Rectangle bounds = table.getCellBounds(cell.row, cell.column);

				// Edit Access Rights
				AccessRightsDialog editWindow = new AccessRightsDialog(table, document, bounds, table, boardAtRow);
				
				editWindow.setVisible(true);
			}
		}
	}
}
