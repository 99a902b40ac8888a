/*
 * Grid model that shows the panel document's named boards, one row each, with a membership flag,
 * the board name and an access icon. The icon column is offered only when the user can edit the
 * document. Only the name cell is editable, and an accepted edit renames the board through
 * BoardUtils.
 */
package com.telmelia.gui.kb.actions;

import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.telmelia.actions.BoardUtils;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.rights.Protectable;
import com.google.common.collect.Lists;
import com.selrenix.grid.model.AbstractGridModel;
import com.selrenix.rest.gui.grid.EditableGridModel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CellInfo;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class BoardList extends AbstractGridModel
	implements EditableGridModel
{
	/**
	 * Row r is always boards.get(r), so every row-based method here reads this list directly.
	 */
	java.util.List<NamedBoard> boards = new ArrayList<NamedBoard>();
	
	private BoardPanel panel;

	public BoardList(BoardPanel panel)
	{
		super(panel);
		this.panel = panel;
	}
	
	public ManagedDoc<FuzDocument> getDocument()
	{
		return panel.document;
	}
	
	@Override
	public int getRowHeight(int r)
	{
		return 25;
	}
	
	@Override
	public int getCount()
	{
		return boards.size();
	}

	@Override
	public int getTypeCount()
	{
		// Edit rights add the third cell type for the access icon; without them only the flag and
		// name types are reported.
		if(UserLookup.canEdit(getDocument())) {
			return 3;
		}
		else {
			return 2;
		}
	}

	/**
	 * Widths per type: 30 for the flag, 300 for the name and 30 for the icon; any other index gets
	 * 0.
	 */
	public int getSpacing(int i)
	{
		switch(i) {
		case 0:
			return 30;
		case 1:
			return 300;
		case 2:
			return 30;
		}
		
		return 0;
	}
	
	public NamedBoard getBoard(int i)
	{
		return boards.get(i);
	}

	public List<Integer> getIndices()
	{
		return Lists.newArrayList(1);
	}

	public Object getValueAt(int r,
		int c)
	{
		NamedBoard board = boards.get(r);
		
		DocumentPrefsHelper.getPrefs(getDocument());
		
		switch(c) {
		case 0:
			return DocumentPrefsHelper.getPrefs(getDocument()).cachedMiddleBoards.contains(board);
		case 1:
			return board.getName();
		case 2:
			// the access icon is shown highlighted while the mouse is over this cell
			boolean hover = false;
		{
			// getMousePosition returns null when the pointer is outside the panel, so no icon is
			// highlighted then.
			Point p = panel.getMousePosition();
			if(p != null) {
				CellInfo cell = panel.getCellInfo(p);
				if(cell.type == 2 && cell.row == r) {
					hover = true;
				}
			}
		}
		if(hover) {
				return board.getAccess().getSelectedIcon();
		}
		else {
			return board.getAccess().getIcon();
		}
		}
		
		return null;
	}

	@Override
	public void setValueAt(Object v,
		int r,
		int c)
	{
		if(c==1) {
			if(v instanceof String) {
				// Values that are not strings are dropped, and a rename also needs edit rights on
				// this particular board.
				if(DocumentRights.canEdit(getDocument(), (Protectable)boards.get(r))) {
					BoardUtils.rename(getDocument(), boards.get(r), (String)v);
				}
			}
		}
	}

	public boolean isColumnEditable(int row,
		int column)
	{
		return column==1;
	}

	@Override
	public boolean isSelectable(int row)
	{
		return true;
	}
	
	@Override
	public boolean canEditCell(int r,
							   int c)
	{
		if(c==1) {
			if(DocumentRights.canEdit(getDocument(), (Protectable)boards.get(r))) {
				return true;
			}
		}
		
		return false;
	}

	public int indexOf(Data data)
	{
		if(data instanceof NamedBoard) {
			NamedBoard board = (NamedBoard)data;
			
			return boards.indexOf(board);
		}
		// Non-board data gives -1, just as List.indexOf does for a board that is not listed.
		return -1;
	}

	public Data getItem(int r)
	{
		return (Data)getBoard(r);
	}
}
