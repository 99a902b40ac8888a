/*
 * Lists the columns of the print panel's document for selection, fetching them by
 * ColumnOperations.getColumns on each call. A column counts as selected when the panel's prefs
 * printedColumns contains it. Toggling goes through PrintPrefsActions.setPrinted with the panel
 * and its prefs.
 */
package com.telmelia.gui.print.category2;

import com.telmelia.actions.PrintPrefsActions;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.print.PrintPrefPnl;
import com.selrenix.serialization.data.DocumentData;

public class PrintColumnModel implements ColumnSelectionModel {
	private PrintPrefPnl pnl;

	public PrintColumnModel(PrintPrefPnl pnl) {
		this.pnl = pnl;
	}

	@Override
	public PrintPrefPnl getPanel() {
		return pnl;
	}

	@Override
	public int getColumnCount() {
		return ColumnOperations.getColumns((DocumentData) pnl.getDocument())
				.size();
	}

	@Override
	public MainTableColumn getColumn(int i) {
		// Index i must lie between 0 and getColumnCount() minus 1; the count and this lookup both
		// call getColumns anew, so they agree only while the document's columns do not change
		// between calls.
		return (MainTableColumn) ColumnOperations.getColumns(
				(DocumentData) pnl.getDocument()).get(i);
	}

	@Override
	public int getIndent(int i) {
		return 0;
	}

	@Override
	public String getCellText(int row, int column) {
		return null;
	}

	@Override
	public boolean isCellEnabled(int row, int column) {
		return false;
	}

	@Override
	public boolean isSelected(int index) {

		// Selection is kept per column object, not per index.
		MainTableColumn column = getColumn(index);

		if (pnl.getPrefs().printedColumns.contains(column))
			return true;
		else
			return false;
	}

	@Override
	public boolean isGroupSelected(int index) {
		return false;
	}

	@Override
	public void setGroupSelected(int index, boolean state) {
	}

	@Override
	public void setSelected(int index, boolean state) {
		PrintPrefsActions.setPrinted(pnl, pnl.getPrefs(),
				getColumn(index), state);

	}

	@Override
	public void setCellValue(int row, int column, boolean state) {
	}
}
