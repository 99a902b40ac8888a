package com.telmelia.gui.maintable2;

import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.google.common.collect.Lists;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DropHandler;

import java.awt.Point;
import java.util.List;

/**
 * Allows only single-row drags. A row may not land at or above the ID column, and it may not cross
 * a section title row.
 */
public class ColumnDragHandler implements DropHandler {

	private ColumnTable table;
	private ColumnTableModel model;
	
	public ColumnDragHandler(ColumnTable cptable) {
		this.table = cptable;
		this.model = cptable.getModel();
	}
	
	@Override
	public boolean canDrop(XTable table, int targetIndex, Point mousePointInComponent) {
		int sourceIndex = table.getDragSourceIndex();
		
		// abort if position above ID
		ColumnPrefs cp = this.table.doc.getDocument().content.prefs.columnPrefs;
		// If the ID column is not listed, indexOf gives -1 and only negative targets are rejected
		// here.
		int idColumnPos = model.items.indexOf(cp.idColumn);
		if (targetIndex <= idColumnPos) {
			return false;
		}
		
		// abort if the range between source and target contains a section row
		boolean draggingUpwards = (targetIndex < sourceIndex);
		// targetIndex is an insert-before position. Going up, rows source..target are checked.
		// Going down, rows source..target-1 are checked. For example, 5→2 checks 5, 4, 3, 2, and
		// 2→5 checks 2, 3, 4. A null column marks a title row.
		if (draggingUpwards) {
			for (int currentIndex = sourceIndex; currentIndex >= targetIndex; currentIndex--) {
				if (model.getColumn(currentIndex) == null) {
					return false;
				}
			}
		} else {
			for (int currentIndex = sourceIndex; currentIndex != targetIndex; currentIndex++) {
				if (model.getColumn(currentIndex) == null) {
					return false;
				}
			}
		}
				
		// OK
		return true;
	}

	public boolean canDrag(XTable table, int orientation, int sourceIndex, Point mousePointInComponent) {
		ColumnPrefs cp = this.table.doc.getDocument().content.prefs.columnPrefs;
		MainTableColumn col = model.getColumn(sourceIndex);

		// Title rows, the ID column and the episode column cannot be dragged.
		return col != null 
				&& col != cp.idColumn 
				&& col != cp.episodeColumn /* cannot drag episode column*/;
	}

	public boolean drop(XTable table, int targetIndex, Point mousePointInComponent) {
		MainTableColumn colToMove = model.getColumn(table.getDragSourceIndex());
		
		if (colToMove == null) return false;
		
		MainTableColumn insertAfterCol = null;
		// For example, a drop at 4 becomes "insert after row 3".
		targetIndex--; // need to use 'after' insertion here instead of before
		if (targetIndex < 0) {
			return false;
		}
		else if (targetIndex >= model.getRowCount()) {
			return false;
		} else {
			// OK
			insertAfterCol = model.getColumn(targetIndex);
			
			if (insertAfterCol == null) {
				// target row is a section row -> use the row above it
				if (targetIndex > 0) {
					targetIndex--;
					insertAfterCol = model.getColumn(targetIndex);
				}
			}
			
			if (insertAfterCol != null) {
				int insertPos = model.getManagedDoc().getDocument().content.prefs.columnPrefs.columns.indexOf(insertAfterCol);
				// Dropping after a column missing from cp.columns (-1) is refused. Otherwise, a
				// column at index 3 yields move target
				// 4.
				if (insertPos >= 0) {
					// MOVE
					insertPos++; /* need to use insertion 'after' */
					ColumnActions.moveColumn(model.getManagedDoc(), colToMove, insertPos);
					return true;
				}
			}
			
			return false;
		}
	}

	public List<Integer> getDraggedIndices(XTable table) {
		return Lists.newArrayList(table.getDragSourceIndex());
	}
}
