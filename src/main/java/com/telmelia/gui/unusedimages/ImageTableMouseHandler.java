/*
 * Tracks which scene's icon cell the mouse is over and, on press, asks the document to highlight a
 * scene. Moving, entering and leaving set the table's hoverScene. The table is repainted only when
 * that changes, so the model can swap the icon. A press highlights the pressed row's scene only
 * while some hover scene is set.
 */
package com.telmelia.gui.unusedimages;

import com.telmelia.controller.FuzActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.strips.Scene;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.SelectionFocus;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class ImageTableMouseHandler extends MouseAdapter {

	ImageTable table;
	ImageTableModel model;
	ManagedDoc<FuzDocument> managedDoc;

	public ImageTableMouseHandler(ImageTable table) {
		this.table = table;

		// The table must already hold its ImageTableModel, because the constructor casts it and
		// reads the document from it.
		model = (ImageTableModel) table.getModel();
		managedDoc = model.getManagedDoc();

	}

	@Override
	public void mousePressed(MouseEvent e) {
		int row = table.getRowAt(e.getPoint());
		// A press outside the rows, such as below the last one, is ignored.
		if (row < 0 || row >= model.getRowCount()) {
			return;
		}
		Scene scene = model.getScene(row);
		// The hover scene is set only over column 0, so a press elsewhere highlights nothing.
		if (table.hoverScene != null) {
			FuzActions.highlightIds(managedDoc,
					Lists.newArrayList(scene.getId()));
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
		// A null point, as sent on exit, clears the hover.
		SelectionFocus cell = p == null ? null : table.cellAt(p);

		Scene newAction = null;
		if (cell != null) {
			int col = cell.column;
			if (col == 0 && cell.row < model.getRowCount()) {
				newAction = model.getScene(cell.row);
			}
		}

		// Compares by identity and repaints only on a change, so moving within one icon cell
		// causes no repaint.
		if (newAction != table.hoverScene) {
			table.hoverScene = newAction;
			table.repaint();
		}
	}

}
