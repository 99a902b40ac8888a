/*
 * Listens for mouse events on the change-log table. Hover tracking stores the action under the
 * pointer in the table's lastAction, but only for the icon column and only for highlighted
 * actions. A later press uses that stored action to highlight its elements in the document.
 */
package com.telmelia.gui.changelog;

import com.telmelia.controller.FuzActions;
import com.telmelia.fuzdata.FuzDocument;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.tools.SelectionFocus;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class BlockActionMouseHandler extends MouseAdapter {

	ChangeLogTable table;
	BlockActionTableModel model;
	ManagedDoc<FuzDocument> doc;
	
	public BlockActionMouseHandler(ChangeLogTable table) {
		this.table = table;
		model = (BlockActionTableModel) table.getTableModel();
		doc = model.getDoc();
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		model.getAction(table.getRowAt(e.getPoint()));
		// The press relies on lastAction, which only updateHover sets, so elements are highlighted
		// only after the pointer has hovered a highlighted action's icon.
		if (table.lastAction != null) {
			if (table.lastAction.elementsToHighlight != null) {
				if (!table.lastAction.elementsToHighlight.isEmpty()) {
					FuzActions.highlightIds(doc, table.lastAction.elementsToHighlight);
				}
			}
		}
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
		updateHover(e.getPoint());
	}
	@Override
	public void mouseExited(MouseEvent e) {
		updateHover(null);
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		updateHover(e.getPoint());
	}
	private void updateHover(Point p) {
		// A null point comes from mouseExited and clears the hover.
		SelectionFocus cell = p == null ? null : table.cellAt(p);
		
        BlockAction newAction = null;
		if (cell != null) {
			int col = cell.column;
			// The optional version and user columns are subtracted so that col becomes the model's
			// logical column; for example, with both shown, view column 4 becomes 2, the icon
			// column.
			if (table.showVersionNumbers) col--;
			if (doc instanceof ManagedOnlineDoc) col--;
			
			if (col == 2 && cell.row < model.getRowCount()) {
				newAction = model.getAction(cell.row);
				if (!model.isHighlighted(newAction)) newAction = null;
			}
        }
        // The table repaints only when the hovered action changes, because getValueAt chooses the
        // selected arrow icon by comparing against lastAction.
        if (newAction != table.lastAction) {
        	table.lastAction = newAction;
    		table.repaint();
        }
	}
}
