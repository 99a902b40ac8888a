/*
 * Supplies the rows and columns of the change-log table from the document's action log. refresh
 * rebuilds the row list in descending log order and applies the table's undo/redo, hidden-action
 * and hidden-user filters. It also records which actions still point at elements present in the
 * document. The columns are an optional version, the action itself, an optional user (online
 * documents only), a relative time, and a highlight icon; getValueAt and getColumnWidth both map a
 * view column onto these by stepping past the optional columns.
 */
package com.telmelia.gui.changelog;

import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.xtable.model.AbstractXTableModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.ocpsoft.prettytime.PrettyTime;

public class BlockActionTableModel extends AbstractXTableModel {

	private ChangeLogTable table;

	private List<BlockAction> actions = new ArrayList<>();
	/**
	 * Holds the actions that are highlightable and have at least one element still in the
	 * document; it is rebuilt by refresh.
	 */
	private Set<BlockAction> highlighted = new HashSet<>();

	private PrettyTime prettyTime = new PrettyTime();
	private ManagedDoc doc;
	
	public BlockActionTableModel(ChangeLogTable table, ManagedDoc mDoc) {
		super(table);
		xTable = table;
		this.table = table;
		doc = mDoc;
	}
	@Override
	public int getRowHeight(int rowIndex) {
		return 20;
	}
	@Override
	public int getRowCount() {
		return actions.size();
	}
	@Override
	public int getColumnCount() {
		// For example, an online document with version numbers shown gives 3 + 1 + 1 = 5 columns.
		return 3 + (doc instanceof ManagedOnlineDoc?1:0) + (table.showVersionNumbers?1:0);
	}

	public List<Integer> getHiddenColumns() {
		return null;
	}

	public int getColumnWidth(int origColumnIndex) {
		int columnIndex = origColumnIndex;
		if (table.showVersionNumbers) {
			if (columnIndex == 0) {
				return 70;
			}
			columnIndex--;
		}
		
		// The recursion ends because every other column returns a fixed width. For example, with
		// no optional columns and a table 800 wide, the description column gets 800 - 200 - 40 =
		// 560.
		if (columnIndex == 0) {
			// the description column takes the width left over by the other columns
			int totalWidth = xTable.getWidth();
			for (int c1=0; c1 < getColumnCount(); c1++) {
				if (c1 == origColumnIndex) continue;
				totalWidth -= getColumnWidth(c1);
			}
			return totalWidth;
		}
		if (doc instanceof ManagedOnlineDoc) {
			if (columnIndex == 1) {
				return 100;
			}
			columnIndex--;
		}
		if (columnIndex == 1) {
			return 200;
		}
		if (columnIndex == 2) {
			return 40;
		}
		return 100;
	}

	public ManagedDoc getDoc() {
		return doc;
	}
	
	public Object getValueAt(int modelRow, int modelColumn) {
		BlockAction action = actions.get(modelRow);
		if (table.showVersionNumbers) {
			if (modelColumn == 0) {
				if (table.showUndoRedo) {
					// Undo and redo entries get an arrow after the version only while undo/redo is
					// shown.
					if (action.isUndoActionToVersion > 0) return action.version + " ↩";
					if (action.isRedoActionToVersion > 0) return action.version + " ↪";
				}
				return action.version+"";
			}
			modelColumn--;
		}
		// The action itself is returned, so the renderer can choose bold and build the text from
		// the document.
		if (modelColumn == 0) return action;
		
		if (doc instanceof ManagedOnlineDoc) {
			if (modelColumn == 1) {
				User user = null;
				if (doc.getDocument() instanceof FuzDocument) {
					user = UserManager.findUserById((FuzDocument)doc.getDocument(), action.userId);
				}
				if (user!=null) return user;
				// This text is shown when no user with the action's id is found.
				return Translator.translate("GeloeschterBenutzer");
			}
			modelColumn--;
		}

		if (modelColumn == 1) {
			return prettyTime.format(new Date(action.userTime));
		} else
			if (modelColumn == 2) {
				// Only highlighted actions get an icon, and the selected form is used for the
				// action under the pointer.
				if (highlighted.contains(action)) {
					if (table.lastAction == action) {
						return ResourceIcons.arrowInCircleSelected;
					} else {
						return ResourceIcons.arrowInCircle;
					}
				} else {
					return "";
				}
			}
		
		return null;
	}
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// nothing
	}

	public boolean isCellEditable(int modelRow, int modelCol) {
		return true;
	}

	@Override
	public boolean isColumnResizable(int index) {
		return true;
	}
	@Override
	public boolean isCellMarked(int viewRow, int viewCol) {
		return false;
	}

	public void refresh() {
		actions.clear();
		highlighted.clear();
		Iterator<BlockAction> descIterator = doc.getActionLog().getActionsDescending().iterator();
		// This starts at the maximum so that nothing is skipped until an undo entry has been seen.
		int skipAboveVersion = Integer.MAX_VALUE;
		while (descIterator.hasNext()) {
			BlockAction blockAction = descIterator.next();
			if (!table.showUndoRedo && blockAction.version > skipAboveVersion) continue;
			if (!table.showHiddenActions && blockAction.hiddenAction) continue;
			// The hidden users are the ids that UserCheckBox adds when a user's box is unchecked.
			if (blockAction.userId != null && table.hiddenUsers.contains(blockAction.userId)) continue;
			
			actions.add(blockAction);
			
			if (blockAction.elementsToHighlight != null && blockAction.description.isHighlightable()) {
				// One element still present in the document is enough to mark the action as
				// highlighted.
				if (blockAction.elementsToHighlight.stream().anyMatch(doc.getDocument()::containsElement)) {
					highlighted.add(blockAction);
				}
			}
			if (!table.showUndoRedo) {
				// With undo/redo hidden, an undo collapses the list: the undo entry is removed and
				// the older entries whose version is above the undo target are skipped.
				if (blockAction.isUndoActionToVersion >= 0) {
					// For example, an undo entry back to version 5 is dropped, and the older
					// entries with versions 6 or 7 that follow it are skipped, while versions 5
					// and lower stay; a target of 0 also counts.
					actions.remove(actions.size()-1);
					skipAboveVersion = Math.min(skipAboveVersion, blockAction.isUndoActionToVersion);
				}
			}
		}
		// The view is refreshed after the rebuild so that rows, widths and icons all reflect the
		// new list.
		xTable.refreshView();
	}
	public BlockAction getAction(int row) {
		// An out-of-range row makes List.get throw IndexOutOfBoundsException.
		return actions.get(row);
	}
	public boolean isHighlighted(BlockAction ba) {
		return highlighted.contains(ba);
	}
}
