/*
 * Serves a managed document's recorded block actions as rows of a strip table, with columns that
 * come and go with the layout's flags and the document kind. refresh() rebuilds the row list and
 * the highlight set from the document's history queue, then notifies the view. getColumnWidth and
 * getValueAt both turn a visible column index into a logical one by stepping past the optional
 * columns in the same order. Rows change only when refresh is called.
 */
package com.telmelia.gui.history;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.UserUtils;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

import org.ocpsoft.prettytime.PrettyTime;

public class BlockActionList extends com.selrenix.table.model.StripTableModel {

	private PrettyTime prettyTime = new PrettyTime();

	private StripLayout stripLayout;
	private ManagedDoc doc;

	private List<BlockAction> actions = new ArrayList<>();
	private Set<BlockAction> highlighted = new HashSet<>();

	public BlockActionList(StripLayout stripLayout, ManagedDoc doc) {
		super(stripLayout);
		this.view = stripLayout;
		this.stripLayout = stripLayout;
		this.doc = doc;
	}

	@Override
	public int getRowHeight(int row) {
		return 20;
	}

	@Override
	public int getItemCount() {
		return actions.size();
	}

	@Override
	public int getColumnCount() {
		// Three fixed columns (action, time, highlight mark), plus a user column for online
		// documents and a version column while history is shown, so an online document with
		// history shown has 5.
		return 3 + (doc instanceof ManagedOnlineDoc ? 1 : 0) + (stripLayout.showingHistory ? 1 : 0);
	}

	public List<Integer> getIndexes() {
		return null;
	}

	public int getColumnWidth(int column) {
		int i = column;
		if (stripLayout.showingHistory) {
			if (i == 0) {
				return 70;
			}
			i--;
		}
		// The recursive calls never land back on this branch, because only one column index maps
		// to logical column 0. For example, with width 500, an online document and history shown,
		// the result is 500-70-100-200-40 = 90.
		if (i == 0) {
			// the action column takes whatever width the other columns leave
			int rest = view.getWidth();
			for (int j = 0; j < getColumnCount(); j++) {
				if (j != column) {
					rest -= getColumnWidth(j);
				}
			}
			return rest;
		}

		if (doc instanceof ManagedOnlineDoc) {
			if (i == 1) {
				return 100;
			}
			i--;
		}
		if (i == 1) {
			return 200;
		} else if (i == 2) {
			return 40;
		}
		return 100;
	}

	public ManagedDoc getDocument() {
		return doc;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		BlockAction action = actions.get(rowIndex);

		int i = columnIndex;

		if (stripLayout.showingHistory) {
			if (i == 0) {
				// The arrow marks need a target version above 0, while refresh treats 0 as an undo
				// target.
				if (stripLayout.showingVersions) {
					if (action.isUndoActionToVersion > 0) {
						return action.version + " ↩";
					} else if (action.isRedoActionToVersion > 0) {
						return action.version + " ↪";
					}
				}
				return action.version + "";
			}
			i--;
		}

		if (i == 0) {
			return action;
		}

		if (doc instanceof ManagedOnlineDoc) {
			if (i == 1) {
				User user = null;
				if (doc.getDoc() instanceof FuzDocument) {
					user = UserUtils.getUser((FuzDocument) doc.getDoc(), action.userId);
				}
				if (user != null) {
					return user;
				}

				// Reached when the document is not a FuzDocument or the user id is not found.
				return com.selrenix.rest.text.Messages.getString("GeloeschterBenutzer");
			}
			i--;
		}

		if (i == 1) {
			return prettyTime.format(new Date(action.userTime));
		} else if (i == 2) {
			if (highlighted.contains(action)) {
				// Compared by identity, so only the very action the layout holds as focused gets
				// the focused mark.
				if (stripLayout.focusedAction == action) {
					return Resources.focusedHighlightMark;
				} else {
					return Resources.highlightMark;
				}
			}
			return "";
		}
		return null;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {

	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	@Override
	public boolean isSelectable(int row) {
		return true;
	}

	@Override
	public boolean isFixed(int index, int column) {
		return false;
	}

	public void refresh() {
		actions.clear();
		highlighted.clear();
		// The queue is walked in its own order, so rows keep history order after filtering.
		for (BlockAction action : (LinkedBlockingDeque<BlockAction>) (LinkedBlockingDeque) doc.getHistory().getActionQueue()) {
			if (!stripLayout.showingHidden && action.hiddenAction) {
				continue;
			}

			if (action.userId != null && stripLayout.hiddenUserIds.contains(action.userId)) {
				continue;
			}

			actions.add(action);

			if (action.elementsToHighlight != null && action.description.isHighlightable()) {
				// Marked only if at least one listed element id still exists in the document.
				if (action.elementsToHighlight.stream().anyMatch(doc.getDoc()::containsElementWithId)) {
					highlighted.add(action);
				}
			}

			// without versions shown, drop the actions this undo went back over
			if (!stripLayout.showingVersions && action.isUndoActionToVersion >= 0) {
				// The scan starts at the undo action just added, so it is dropped too when its own
				// version is above the target. For example, with rows at versions 1, 2 and 3 and
				// an undo to 1 carrying version 4, the rows for 4, 3 and 2 are removed and the
				// scan stops at 1.
				for (int i = actions.size() - 1; i >= 0; i--) {
					BlockAction a = actions.get(i);
					if (a.version > action.isUndoActionToVersion) {
						actions.remove(i);
					} else if (a.version <= action.isUndoActionToVersion) {
						break;
					}
				}

			}
		}

		// Sent after the rebuild, so the view reads the new row count and cell values.
		view.notifyChanged();
	}

	public BlockAction getAction(int rowIndex) {
		// rowIndex indexes the filtered list, not the history queue.
		return actions.get(rowIndex);
	}

	public boolean isHighlighted(BlockAction action) {
		return highlighted.contains(action);
	}
}
