/*
 * Table model behind ColumnTable. Its items list, filled by the table, holds heading strings and
 * MainTableColumn rows, and each column row shows a boarded flag, an icon, the title and, for
 * shared online documents, an access icon. Heading rows merge across all columns and cannot be
 * selected or edited. Only the title of a column the user may write can be edited, and a new title
 * is passed to ColumnActions.renameColumn.
 */
package com.telmelia.gui.maintable2;

import com.telmelia.ResourceConfig;
import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.fuzdata.prefs.projectprefs.ColumnPrefs;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class ColumnTableModel extends AbstractXTableModel {

	/**
	 * Mixed list written by ColumnTable.rebuildItems: String entries are headings, and
	 * MainTableColumn entries are column rows.
	 */
	List<Object> items = new ArrayList<>();
	
	private ColumnTable table;
	
	public ColumnTableModel(ColumnTable table) {
		super(table);
		this.table = table;
	}

	public ColumnPrefs getColumnPrefs() {
		return getManagedDoc().getDocument().content.prefs.columnPrefs;
	}
	
	public ManagedDoc<FuzDocument> getManagedDoc() {
		return table.doc;
	}

	@Override
	public int getRowHeight(int rowIndex) {
		return ColumnTable.ROW_HEIGHT;
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		// The fourth column, holding the access icon, exists only for shared online documents.
		if (UserManager.isSharedOnlineDoc(getManagedDoc())) 
			return 4;
		else
			return 3;
	}
	
	/**
	 * Fixed pixel widths; column 2, the title, is also the only stretchable column, and any other
	 * index gets 50.
	 */
	public int getColumnWidth(int columnIndex) {
		switch (columnIndex) {
		case 0: return 30;
		case 1: return 30;
		case 2: return 200;
		case 3: return 30;
		}
		return 50;
	}
	
	public MainTableColumn getColumn(int row) {
		// Returns null for heading rows, which the drag handler uses to detect section rows.
		return (items.get(row) instanceof MainTableColumn) ? (MainTableColumn) items.get(row) : null;
	}
	
	public List<Integer> getStretchableColumns() {
		return Lists.newArrayList(2);
	}
	
	public Object getValueAt(int modelRow, int modelColumn) {
		Object item = items.get(modelRow);

		if (item instanceof String) {
			if (modelColumn == 0) {
				return (String) item;
			}
			else {
				return null;
			}
		}
		else if (item instanceof MainTableColumn) {
			MainTableColumn col = (MainTableColumn) item;

			switch (modelColumn) {
			case 0: // Boarded
				// Boarded means the column is in the cached column list of the main column prefs;
				// the value is a Boolean.
				return MainTablePrefs.getMainColumnPrefs((FuzDocument) getManagedDoc().getDocument()).cachedColumns.contains(col);
			case 1: // Icon
				if (col instanceof CategoryColumn) {
					CategoryColumn categoryColumn = (CategoryColumn) col;
					// Selected rows show the filled icon variant and other rows the streamline
					// one; tag columns show their textual icon, and any other column an empty
					// string.
					if (table.getSelectionState().isSelectedIndex(modelRow)) {
						return ResourceConfig.filledResources.get(categoryColumn.icon);
					}
					else {
						return ResourceConfig.streamlineResources.get(categoryColumn.icon);
					}
				}
				else if (col instanceof TagColumn) {
					TagColumn tagColumn = (TagColumn) col;
					return tagColumn.textualIcon;
				}
				return "";
			case 2: // Column title
				return col.getTitle();
			case 3: {// Textprefs
				boolean showMouseOver = false;
					
				// Hover is not stored: the live mouse position is mapped to a cell on each call,
				// and only the hovered access cell of this row shows the selected icon.
				Point mouseOverPoint = table.getMousePosition();
				if (mouseOverPoint != null) {
					SelectionFocus cell = table.cellAt(mouseOverPoint);
					if (cell.column == 3 && cell.row==modelRow)
						showMouseOver = true;
				}
				
				if (showMouseOver) {
					return col.getAccess().getSelectedIcon();
				}
				else {
					return col.getAccess().getIcon();
				}
			}
			}
		}
		
		return null;
	}

	public boolean isCellMergingEnabled() {
		return true;
	}
	
	public SelectionFocus getCellAt(int modelRow, int modelCol) {
		// For heading rows, every column after the first maps to cell 0, which with cell merging
		// enabled lets the heading span the row; null leaves all other cells unmerged.
		if (items.get(modelRow) instanceof String && modelCol > 0) {
			return new SelectionFocus(modelRow, 0);
		}
		else {
			return null;
		}
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Repeats the isCellEditable checks; a value that fails them is dropped without notice.
		if (columnIndex == 2 && aValue instanceof String
				&& items.get(rowIndex) instanceof MainTableColumn
				&& RightsCtrl.isItemWritableIn(getManagedDoc(), (MainTableColumn) items.get(rowIndex))) {
			
			ColumnActions.renameColumn(getManagedDoc(), (MainTableColumn) items.get(rowIndex), (String) aValue, table);
		}
	}
	
	public boolean isCellSelectable(int modelRow, int modelCol) {
		return items.get(modelRow) instanceof MainTableColumn;
	}
	
	@Override
	public boolean isRowSelectable(int index) {
		return items.get(index) instanceof MainTableColumn;
	}
	
	@Override
	public boolean isCellEditable(int viewRow, int viewCol) {
		if (viewCol == 2
				&& items.get(viewRow) instanceof MainTableColumn
				&& RightsCtrl.isItemWritableIn(getManagedDoc(), (MainTableColumn) items.get(viewRow))) {
			return true;
		}
		
		return false;
	}

}
