/*
 * Table model that shows the rule dialog's highlight list in two columns, the name and the
 * highlight object, reading the list from the dialog on every call. Only the name column is
 * editable, and only when DocumentRights allows editing the dialog's document. An edited name goes
 * to HighlightActions.updateHighlight with the highlight's other fields passed unchanged.
 */
package com.telmelia.gui.highlights;

import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.HighlightActions;
import com.google.common.collect.Lists;
import com.selrenix.swing.table.TableModelBase;

import java.util.List;

class HighlightTableModel extends TableModelBase {

	private HighlightRuleDialog ruleDialog;

	public HighlightTableModel(HighlightRuleDialog ruleDialog,
			HighlightSettings layoutConfig) {
		super(layoutConfig);
		this.ruleDialog = ruleDialog;
	}

	@Override
	public int getRowHeight(int row) {
		return HighlightSettings.ROW_HEIGHT;
	}

	@Override
	public int getRowCount() {
		return ruleDialog.getHighlights().size();
	}

	public List<Integer> getIndices() {
		return Lists.newArrayList(0);
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	/**
	 * Indexes COLUMN_WIDTHS directly, so a column other than 0 or 1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getColumnWidth(int column) {
		return HighlightSettings.COLUMN_WIDTHS[column];
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return ruleDialog.getHighlights().get(rowIndex).name;
		}
		return ruleDialog.getHighlights().get(rowIndex);
	}

	@Override
	public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
		// Only a String for column 0 leads to an update; any other value or column is dropped
		// without notice.
		if (columnIndex == 0 && newValue instanceof String) {
			Highlight highlight = ruleDialog.getHighlights().get(rowIndex);
			HighlightActions.updateHighlight(ruleDialog.document, ruleDialog,
					highlight, (String) newValue, highlight.shape,
					highlight.textColor, highlight.color1, highlight.color2,
					highlight.color3);
		}
	}

	public boolean isEditable(int rowIndex, int columnIndex) {
		return columnIndex == 0;
	}

	@Override
	public boolean isSortable(int column) {
		return true;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == 0 && DocumentRights.canEdit(ruleDialog.document);
	}

}
