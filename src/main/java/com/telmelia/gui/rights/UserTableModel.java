/*
 * Holds a copy of a document's user list and exposes it as a fixed two-column, read-only table:
 * column 0 has no text and is filled by the renderer's colour icon, column 1 shows the user's
 * display name. Row heights are fixed at 30, column widths are fixed per column and license
 * edition, and only column 1 cells are selectable. The list is filled only by reloadUsers, so
 * until the first reload the table has zero rows.
 */
package com.telmelia.gui.rights;

import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.Lists;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.ValueFormat;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.util.ArrayList;
import java.util.List;

class UserTableModel extends AbstractXTableModel {

	private ManagedOnlineDoc<FuzDocument> doc;
	private RightsTable table;

	// The list of users this table holds
	ArrayList<User> users = new ArrayList<User>();

	public UserTableModel(RightsTable table) {
		this.table = table;
		// The cast requires the table's document to be a ManagedOnlineDoc and throws otherwise.
		this.doc = (ManagedOnlineDoc<FuzDocument>) table.getDoc();
	}

	void reloadUsers() {
		// Replaces the copy in full, so rows whose users were removed from the document disappear
		// on the next reload.
		users.clear();
		users.addAll(((FuzDocument) this.doc.getDocument()).content.prefs.users);
	}

	@Override
	public int getFixedRowCount() {
		return 0;
	}

	public int getFixedColumnCount() {
		return 0;
	}

	@Override
	public int getRowHeight(int rowIndex) {
		// Height is fixed: the minimum and maximum also return 30 and the setter ignores its
		// value.
		return 30;
	}

	public void setRowHeight(int rowIndex, int height) {
	}

	@Override
	public int getRowCount() {
		return users.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	/**
	 * Column 0 is the 25-wide icon column; column 1 is 400 wide in the standard edition, where the
	 * editor is hidden, and 170 otherwise. Minimum and maximum both return this value and the
	 * setter does nothing.
	 */
	public int columnWidth(int columnIndex) {
		if ( columnIndex == 0 ) return 25;
		if ( LicenseState.getEditionOf((SerializableData) doc).isStandard()) return 400;
		else return 170;
	}

	public void setColumnWidth(int columnIndex, int width) {
	}

	public int getMinRowHeight(int rowIndex) {
		return 30;
	}

	public int getMaxRowHeight(int rowIndex) {
		return 30;
	}

	public int getMinColumnWidth(int colIndex) {
		return columnWidth(colIndex);
	}

	public int getMaxColumnWidth(int colIndex) {
		return columnWidth(colIndex);
	}

	public List<Integer> getResizableColumns() {
		return Lists.newArrayList(1);
	}

	public Object getValueAt(int modelRow, int modelColumn) {
		User rh = this.users.get(modelRow);
		switch (modelColumn) {
		case 0:
			return "";
		case 1:
			// The owner's row gets the translated Besitzer label in parentheses after the name,
			// for example "name (label)".
			if (UserManager.isOwner((ManagedDoc) doc, rh))
				return rh.getDisplayName() + " (" + Translator.translate("Besitzer") + ")";
			else
				return rh.getDisplayName();
		default:
			return "";
		}
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	}

	public ValueFormat getFormat(int modelRow, int modelCol) {
		return null;
	}

	public boolean isSortable() {
		return false;
	}

	public boolean isRowEditable(int modelRow) {
		return false;
	}

	public boolean isColumnEditable(int modelCol) {
		return false;
	}

	public boolean isCellEditable(int modelRow, int modelCol) {
		return false;
	}

	public boolean isCellEnabled(int modelRow, int modelCol) {
		return true;
	}

	@Override
	public boolean isColumnVisible(int index) {
		return true;
	}

	public boolean isCellSelectable(int viewRow, int viewCol) {
		// Only the name column can be selected; RightsTable still selects whole rows.
		return viewCol == 1;
	}

}
