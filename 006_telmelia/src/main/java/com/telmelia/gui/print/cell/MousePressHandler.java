package com.telmelia.gui.print.cell;

import com.telmelia.gui.print.category2.ColumnSelectionModel;
import com.selrenix.tools.CellInfo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Select or deselect category/cell when user clicks on category/header/cell area
public class MousePressHandler extends MouseAdapter {
	private DocumentView documentView;
	private ColumnSelectionModel selectionModel;
	public MousePressHandler(DocumentView documentView, ColumnSelectionModel selectionModel) {
		this.documentView = documentView;
		this.selectionModel = selectionModel;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		CellInfo ci = documentView.cellAt(event.getPoint());
		int ri = ci.row;
		int ci2 = ci.column;
		
		// find corresponding category/cell in DocumentView
		ColumnSelection.Position pos = documentView.getSelection().positionAt(ri);

		// A negative column means the pressed row is a category row, not a cell; the adjusting
		// check below applies only to such rows.
		if (pos.column < 0) {
			// Category-row clicks are ignored while the selection model is adjusting, including
			// the first-column toggle.
			if (selectionModel.isAdjusting()) {
				return;
			}
			
			// Click in the first column of the category row
			if (ci2 == 0 && documentView.getSelection().getSelectedCount() > 2 &&
					selectionModel.getSpan(pos.row) > 0) {
				// Toggle selection state for this category
				selectionModel.setRowSelected(pos.row, ! selectionModel.isRowSelected(pos.row));
				// This toggle runs even while the view is disabled; returning keeps one click from
				// also toggling the header selection below.
				documentView.refresh();
				return;		
			}
			
			// Any other click on the category row
			if (! documentView.isEnabled()) {
				return;		// do nothing if the view is disabled
			}
			// Toggle for category header selection state
			selectionModel.setCellSelected(pos.row, ! selectionModel.isCellSelected(pos.row));
			documentView.refresh();
		} else {
			if (! documentView.isEnabled()) {
				return;		// ignore mouse click while the view is disabled
			}
			if (ci2 != 1 && ci2 != 2) {
				return;		// only columns 1 and 2 toggle a cell
			}
			// Toggle cell state
			selectionModel.setCellSelected(pos.row, pos.column, ! selectionModel.isCellSelected(pos.row, pos.column));
		}
	}
}
