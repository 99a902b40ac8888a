/*
 * Adapts the category columns in the panel's print prefs to the column list, for choosing which of
 * them are printed. Each call fetches the list again from AppContext, so it always shows the
 * current prefs. Printed state comes from the current prefs' printedColumns collection, and
 * changes go through CallSheetBuilder. Indent, text, hidden and folded return fixed values, and
 * their setters do nothing.
 */
package com.telmelia.gui.print.categories;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.actions.CallSheetBuilder;
import com.telmelia.actions.AppContext;
import com.telmelia.gui.print.PrintPrefPnl;

public class PrintColumnListModel extends ColumnListModel {

	private PrintPrefPnl<? extends PrintPrefs> panel;

	public PrintColumnListModel(PrintPrefPnl<? extends PrintPrefs> pnl) {
		super(pnl);
		this.panel = pnl;
    }

	@Override
	public PrintPrefPnl getPanel() {
		return panel;
	}

	@Override
	public int getSize() {
		// The list is fetched again here, so the size matches what getColumn will index into.
		return (AppContext.getColumnList(panel.getPrefs()).size());
	}

	@Override
	public CategoryColumn getColumn(int index) {
		// Elements are cast to CategoryColumn, and the index must be below getSize().
		return (CategoryColumn)AppContext.getColumnList(panel.getPrefs()).get(index);
	}

	@Override
	public int getIndent(int index) {
		return 0;
	}

	@Override
	public String getText(int index, int level) {
		return null;
	}

	@Override
	public boolean isHidden(int index, int level) {
		return false;
	}

	@Override
	public boolean isPrinted(int index) {
		CategoryColumn column = getColumn(index);
		
		// When no current prefs are set, every column reports not printed instead of failing.
		if (panel.getCurrentPrefs() != null) {
			return panel.getCurrentPrefs().printedColumns.contains(column);
		} else {
			return false;
		}
	}

	@Override
	public boolean isFolded(int index) {
		return false;
	}

	@Override
	public void setFolded(int index, boolean folded) {
	}

	@Override
	public void setPrinted(int index, boolean printed) {
		// The current prefs are passed on as they are, even when they are null.
		CallSheetBuilder.setColumnPrinted(panel, panel.getCurrentPrefs(), getColumn(index), printed);
	}

	@Override
	public void setHidden(int index, int level, boolean hidden) {
	}
}
