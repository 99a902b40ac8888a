/*
 * Builds the grid behind a document rights panel: one column per user after a label column, and
 * one header row above one row per entry in items. rebuild fills users and items from the document
 * and then refreshes the view, so it must run before cells are read. getValueAt turns each cell
 * into a user name, a short rights label, a row object or an icon, chosen by the kind of object
 * stored in items. Row and column indexes are shifted by one against items and users to leave room
 * for the header row and the label column.
 */
package com.telmelia.gui.rendering;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.telmelia.resources.Resources;
import com.telmelia.rights.Protectable;
import com.telmelia.rights.ProtectableItem;
import com.selrenix.rest.i18n.Texts;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CellInfo;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.ui.grid.GridModel;

import java.util.ArrayList;
import java.util.List;

public class RightsTreeModel extends GridModel {

	public ManagedDoc<FuzDocument> managedDoc;
	public FuzDocument doc;
	public static final int ROW_HEIGHT = 24;
	public static final int COLUMN_WIDTH = 150;
	public static final int FIRST_COLUMN_WIDTH = 200;

	public static final int NARROW_WIDTH = 50;
	private DocRightsPanel panel;

	/**
	 * Filled by rebuild with all users, or only the panel's usersFilter when one is set.
	 */
	public List<User> users = new ArrayList();

	public RightsTreeModel(DocRightsPanel panel) {
		super(panel);
		this.panel = panel;
		managedDoc = panel.getManagedDoc();
		doc = managedDoc.getDoc();
	}

	@Override
	public int getRowType(int row) {
		// Returns 0 for the header row unless the panel is the root; rows whose item is a
		// PaintableCell get 36 instead of ROW_HEIGHT.
		if (!panel.isRoot() && row == 0) {
			return 0;
		}
		if (row > 0 && items.get(row - 1) instanceof PaintableCell) {
			return 36;
		}

		return ROW_HEIGHT;
	}


	@Override
	public int getChildCount() {
		// The extra row is the user-name header at row 0.
		return items.size() + 1;
	}


	@Override
	public int getColumnCount() {
		return users.size() + 1;
	}


	public int getColumnWidth(int col) {
		switch (col) {
			case 0:
				return FIRST_COLUMN_WIDTH;
			default:
				return COLUMN_WIDTH;
		}
	}


	public int getDefaultWidth() {
		return 1;
	}


	@Override
	public int getClassType() {
		return 1;
	}


	public Object getItem(int index) {
		// Row 0 is the header, so rows map to items one lower; row 0 and rows past the end give
		// null.
		index--;
		if (index < 0 || index >= items.size()) return null;
		return items.get(index);
	}

	/**
	 * Mixes rights items, boards, columns, calendars, prints and LabelFactory section headings, in
	 * display order.
	 */
	public List items = new ArrayList();


	public List<Integer> getHeaderIds() {
		return null;
	}

	public Object getValueAt(int row, int col) {


		if (row == 0) {
			if (col == 0) {
				return "";
			}
			return users.get(col - 1).getDisplayedName();
		}

		Object item = items.get(row - 1);

		if (item instanceof Protectable
				&& ((Protectable) item).isFakeSingleRight()) {

			// The admin row shows a text per user: owner or admin when adminRight is set,
			// otherwise a label chosen by fullDisplay.
			if (item == managedDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem) {
				if (col == 0) {
					return "";
				} else {
					User user = users.get(col - 1);
					if (user.adminRight) {
						if (UserLookup.isOwner(managedDoc, user)) {
							return Texts.getText("Besitzer");
						} else {
							return Texts.getText("AdminKurz");
						}
					} else {
						if (!user.fullDisplay)
							return Texts.getText("ProduktionsbueroKurz");
						else
							return Texts.getText("NormalKurz");
					}
				}
			}

			if (col == 0) {
				return item;
			} else {

				boolean isProtectable = false;
				User user = users.get(col - 1);
				if (((Protectable) item).itemVisibleFor(user)
						|| ((Protectable) item).itemEditableFor(user)) {
					isProtectable = true;
				}

				// For the general edit row the meaning is inverted: a user with neither view nor
				// edit right gets the not-allowed icon, everyone else an empty cell.
				if (item == managedDoc.getDoc().content.prefs.rightPrefs.generalEditProtectableItem) {

					if (isProtectable) {
						return null;
					} else {
						return Resources.notAllowedIcon;
					}

				} else {
					if (isProtectable) {
						return Resources.checkIcon;
					} else {
						return null;
					}
				}
			}
		}

		if (item instanceof ProtectableItem) {

			ProtectableItem protectableItem = (ProtectableItem) item;

			switch (col) {
				case 0:
					return protectableItem;
				default:

					User user = users.get(col - 1);

					// Enabled icons only when the document is editable and the current user may
					// edit this item; otherwise the disabled variants show the same three levels.
					if (DocumentRights.isEditable(managedDoc) && protectableItem.itemEditableForCurrentUser(doc)) {
						// Edit needs both the item right and the user's general edit right; a user
						// with only item edit rights falls back to view or hidden.
						if (protectableItem.itemEditableFor(user) && user.hasGeneralEditRight(managedDoc)) {
							return Resources.editIcon;
						} else if (protectableItem.itemVisibleFor(user)) {
							return Resources.viewIcon;
						} else {
							return Resources.hiddenIcon;
						}

					} else {

						if (protectableItem.itemEditableFor(user) && user.hasGeneralEditRight(managedDoc)) {
							return Resources.editIconDisabled;
						} else if (protectableItem.itemVisibleFor(user)) {
							return Resources.viewIconDisabled;
						} else {
							return Resources.hiddenIconDisabled;
						}
					}
			}
		}

		if (item instanceof LabelFactory) {
			return item;
		}

		if (col == 0 && item instanceof Protectable) {
			return ((Protectable) item).getName();
		}


		return null;
	}

	@Override
	public void setValueAt(Object obj, int row, int col) {
	}


	public boolean isCellEditable(int row, int col) {
		return col > 0;
	}

	@Override
	public boolean isRowEditable(int row) {
		return row > 0;
	}


	@Override
	public boolean isColumnEditable(int division, int col) {
		return col > 0;
	}


	public boolean isSingleRow() {
		return false;
	}


	public CellInfo getCellInfo(int row, int col) {
		return null;
	}


	public void rebuild(FuzDocument doc) {


		users.clear();
		if(panel.usersFilter == null) {
			users.addAll(UserLookup.getAllUsers(doc));
		}
		else{
			users.add(panel.usersFilter);

		}
		User user = UserLookup.getCurrentUser(doc);

		items.clear();


		// The three fixed rights rows appear only in the all-users view.
		if (panel.usersFilter == null) {
			items.add(doc.content.prefs.rightPrefs.adminProtectableItem);
			items.add(doc.content.prefs.rightPrefs.generalEditProtectableItem);
			items.add(doc.content.prefs.rightPrefs.sensitiveContactsProtectableItem);
		}
		{
			// Each section remembers where it starts and inserts its heading there only if entries
			// were added, so an empty section gets no heading; with three fixed rows and two
			// visible boards the heading lands at index 3 and the boards at 4 and 5.
			int beginIndex = items.size();
			LabelFactory c = new LabelFactory(Texts.getText("Arrangements") + ":");
			doc.content.boards.stream()
					.filter(board -> board.getAsProtectableItem().itemVisibleFor(user))
					.forEach(board -> {
						items.add(board);
						c.items.add(board);
					});
			if (items.size() != beginIndex)
				items.add(beginIndex, c);
		}

		{
			LabelFactory c = new LabelFactory(Texts.getText("Spalten") + ":");
			int beginIndex = items.size();
			// Iterates a copy of the column list, and the notes columns of a CategoryColumn are
			// added right after it.
			new ArrayList<>(doc.content.prefs.columnPrefs.columns).stream()
					.filter(column -> column.itemVisibleFor(user))
					.forEach(column -> {
						items.add(column);
						c.items.add(column);
						if (column instanceof CategoryColumn) {
							DocumentRights.getNotesColumns((Iterable) ((CategoryColumn) column).notesColumns, (DocumentData) doc).forEach(cl -> {
								items.add(cl);
								c.items.add(cl);
							});
						}
					});
			if (items.size() != beginIndex)
				items.add(beginIndex, c);
		}

		{
			LabelFactory c = new LabelFactory(Texts.getText("Kalender") + ":");
			int beginIndex = items.size();
			doc.content.prefs.calPrefs.fuzCalendars.stream()
					.filter(column -> column.itemVisibleFor(user))
					.forEach(calendar -> {
						items.add(calendar);
						c.items.add(calendar);
					});
			if (items.size() != beginIndex)
				items.add(beginIndex, c);
		}

		{
			LabelFactory c = new LabelFactory(Texts.getText("Ausdrucke") + ":");
			int beginIndex = items.size();
			doc.content.prefs.printPrefs.stream()
					.filter(column -> column.itemVisibleFor(user))
					.sorted((o1, o2) -> o1.getName().compareTo(o2.getName()))
					.forEach(print -> {
						c.items.add(print);
						items.add(print);
					});
			if (items.size() != beginIndex)
				items.add(beginIndex, c);
		}
		view.refresh();
	}
}
