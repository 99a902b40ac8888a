/*
 * Table model for a list whose rows are a mix of plain String entries and MainTableColumn entries,
 * all held in items. For a column row, cells show whether it is visible (whether it is among the
 * document's selected columns), its icon, its name and its access icon. A String row shows its
 * text only in cell 0, and findCellInfo maps the rest of the row onto that cell. The only edit is
 * renaming a column in cell 2, which is checked against DocumentRights.canRename and applied
 * through ColumnOperations.
 */
package com.telmelia.gui.columnmouse;

import com.telmelia.IconRegistry;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CellInfo;
import com.selrenix.ui.table.BaseTableModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class MainTableModel extends BaseTableModel {

	/**
	 * Mixed rows of String and MainTableColumn; callers must pass a row below getRowCount, since
	 * items is indexed without a bounds check.
	 */
	List<Object> items = new ArrayList<Object>();

	private LabelFactory owner;

	public MainTableModel(LabelFactory owner) {
		super(owner);
		this.owner = owner;
	}

	public ColumnPrefs getColumnPrefs() {
		return getManagedDoc().getDoc().content.prefs.columnPrefs;
	}

	public ManagedDoc<FuzDocument> getManagedDoc() {
		return owner.document;
	}

	@Override
	public int getRowHeight(int index)
	{
		return 25;
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		// The access cell (index 3) exists only when the current user can edit the owner's
		// document.
		if (UserLookup.canEdit(getManagedDoc()))
			return 4;
		else
			return 3;
	}

	/**
	 * Any cell index other than 0 to 3 falls through to a width of 50.
	 */
	public int getColumnWidth(int col)
	{
		switch (col)
		{
		case 0 : return 30;
		case 1 : return 30;
		case 2 : return 200;
		case 3 : return 30;
		}

		return 50;
	}

	public MainTableColumn getMainTableColumn(int row) {
		if (items.get(row) instanceof MainTableColumn) {
			return (MainTableColumn) items.get(row);
		}

		return null;
	}

	public List<Integer> getDefaultColumns() {
		return Lists.newArrayList(2);
	}

	public Object getValueAt(int row, int col) {
		Object item = items.get(row);
		if (item instanceof String) {
			if (col == 0)
				return (String) item;
		} else if (item instanceof MainTableColumn) {
			MainTableColumn column = (MainTableColumn) item;
			switch (col) {
			case 0:
				// is visible
				FuzDocument doc = getManagedDoc().getDoc();
				// Visibility is recomputed from the document on every call rather than cached on
				// the row.
				ArrayList<MainTableColumn> selectedColumns = DocumentPrefsHelper.getSelectedColumns(doc);
				return selectedColumns.contains(column);
			case 1:
				// icon
				if (column instanceof CategoryColumn) {
					CategoryColumn col2 = (CategoryColumn) column;
					// Category icons follow the panel's expanded state for this row and are looked
					// up in the expanded or collapsed map by col2.icon.
					if (owner.getPanel().isExpanded(row)) {
						return IconRegistry.expandedIcons.get(col2.icon);
					} else {
						return IconRegistry.collapsedIcons.get(col2.icon);
					}
				} else if (column instanceof TagColumn)
					return ((TagColumn) column).textualIcon;
				else
					return "";
			case 2:
				// name
				return column.getName();
			case 3: {
				// access icon, highlighted while the mouse is over this row's access cell
				boolean mouseOver = false;
				// A null position (pointer not over the component) leaves mouseOver false, so the
				// plain access icon is used.
				Point p = owner.getMousePosition();
				if (p != null) {
					CellInfo cellInfo = owner.getCellInfo(p);
					if (cellInfo.area == 3 && cellInfo.row == row) {
						mouseOver = true;
					}
				}

				if (mouseOver == true)
					return column.getAccess().getSelectedIcon();
				else
					return column.getAccess().getIcon();

			}
			}
		}

		// Reached for String rows with col above 0 and for column indexes outside 0 to 3.
		return null;
	}

	public boolean isSortable() {
		return true;
	}

	public CellInfo findCellInfo(int row, int col) {
		// For a String row, any cell after the first maps to cell 0 of that row, e.g. (5, 2)
		// becomes (5, 0); other rows get null.
		if (items.get(row) instanceof String) {
			if (col > 0)
				return new CellInfo(row, 0);
		}

		return null;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// Rename rights are checked again here, and values that are not Strings are ignored.
		if (column == 2 && value instanceof String) {
			if (items.get(row) instanceof MainTableColumn) {
				if (DocumentRights.canRename(getManagedDoc(), (MainTableColumn) items.get(row))) {
					ColumnOperations.renameColumn(getManagedDoc(), (MainTableColumn) items.get(row), (String) value, owner);
				}
			}
		}
	}

	public boolean isMainTableColumnAt(int row, int column) {
		return (items.get(row) instanceof MainTableColumn);
	}

	@Override
	public boolean isRowSelectable(int row) {
		// String rows act as labels and cannot be selected.
		return items.get(row) instanceof MainTableColumn;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if (column == 2 && items.get(row) instanceof MainTableColumn) {
			if (DocumentRights.canRename(getManagedDoc(), (MainTableColumn) items.get(row))) {
				return true;
			}
		}

		return false;
	}

}
