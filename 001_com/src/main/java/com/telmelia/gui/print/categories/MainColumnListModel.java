/*
 * Adapts the document's main table columns to the column list, for choosing which of them are
 * printed. Every lookup fetches the column list again from AppContext, using the panel's prefs
 * cast to DocumentLike, so it follows prefs changes without caching. The printed flag is read from
 * the current prefs and written through CallSheetBuilder. Indent, text, hidden and folded return
 * fixed values, and their setters do nothing.
 */
package com.telmelia.gui.print.categories;

import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.actions.CallSheetBuilder;
import com.telmelia.actions.AppContext;
import com.telmelia.gui.print.PrintPrefPnl;
import com.selrenix.serialization.data.DocumentLike;

public class MainColumnListModel extends ColumnListModel {

	private PrintPrefPnl panel;

	public MainColumnListModel(PrintPrefPnl pnl) {
		super(pnl);
		this.panel = pnl;
    }

	@Override
	public PrintPrefPnl getPanel() {
		return panel;
	}

	@Override
	public int getSize() {
		// The size is read fresh on each call, so it stays in step with getColumn.
		return (AppContext.getDocumentColumns((DocumentLike)panel.getPrefs()).size());
	}

	@Override
	public MainTableColumn getColumn(int index) {
		// The index must be below getSize(), and each element must be a MainTableColumn or the
		// cast fails.
		return (MainTableColumn)AppContext.getDocumentColumns((DocumentLike)panel.getPrefs()).get(index);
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

		MainTableColumn column = getColumn(index);
		// A column counts as printed when it is in the current prefs' printedColumns collection.
		return panel.getCurrentPrefs().printedColumns.contains(column);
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
		// The change goes through CallSheetBuilder together with the panel and its current prefs.
		CallSheetBuilder.setColumnPrinted(panel, panel.getCurrentPrefs(), getColumn(index), printed);
	}

	@Override
	public void setHidden(int index, int level, boolean hidden) {
	}

	
}
