/*
 * Reports the table's column layout to the xtable converter: contact columns plus an optional
 * selection column, with view and model indexes mapped one to one.
 */
package com.telmelia.gui.filmobjects.managedlg;

import com.telmelia.gui.filmobjects.table.FOTable;
import com.selrenix.xtable.xtable.convert.ColumnConverter;

class FOColumnAdapter implements ColumnConverter {

	/**
	 * Queried on every count call, so selectability changes show up without a new adapter.
	 */
	private FOTable table;

	public FOColumnAdapter(FOTable foTable) {
		this.table = foTable;
	}

	@Override
	public int getColumnCount() {
		// Selectable items add one more column, e.g. 5 contact columns become 6.
		return ContactColumn.allColumns.size() + (table.isItemsSelectable() ? 1 : 0) ;
	}

	@Override
	public int toModelColumn(int viewColumn) {
		return viewColumn;
	}

	public int toViewColumn(int modelColumn) {
		return modelColumn;
	}
}
