/*
 * Drop handler that lets the table's columns be reordered by dragging, but not its rows. A drag
 * may start only in column orientation and on a column inside the data model. The dragged set is
 * the single source index, and a drop passes source and target to MainTablePrefs.moveColumn to
 * change the stored order.
 */
package com.telmelia.gui.reorder;

import com.telmelia.controller.MainTablePrefs;
import com.telmelia.gui.maintable.MainTable;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DropHandler;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class ColumnReorderHandler implements DropHandler {

	@Override
	public boolean canStartDrag(XTable table, int dragOrientation, int dragSourceIndex, Point p) {

		if (dragOrientation != 0)					// reorder only columns
			return false;

		// A column index at or past the model's column count cannot be dragged; for example, with
		// 8 columns, index 8 is refused.
		if (table.cellAt(p).column >= table.getDataModel().getColumnCount())
			return false;

		return true;
	}

	@Override
	public boolean canDrop(XTable table, int targetIndex, Point p) {
		boolean allowDragging = table.getDragOrientation() == 0;
		return allowDragging;
	}

	@Override
	public List<Integer> getDraggedIndices(XTable table) {
		List<Integer> res = new ArrayList<>();
		// Only one column is ever dragged: the table's current drag source index.
		res.add(table.getDragSourceIndex());

		return res;
	}

	@Override
	public boolean drop(XTable table, int targetIndex, Point p) {
		// Only orientation 1 is refused here; any other orientation moves the column, while
		// canDrop allows only orientation 0.
		if (table.getDragOrientation()!=1)
			MainTablePrefs.moveColumn(((MainTable)table).getManagedDoc(), (MainTable)table,
				table.getDragSourceIndex(), targetIndex);				// reorder model
		else
			return false;

		return true;
	}

}
