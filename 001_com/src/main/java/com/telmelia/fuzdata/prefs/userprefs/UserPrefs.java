/*
 * Groups a user's preferences into a safe part and a volatile part. It copies them, lists the
 * FuzData objects they contain, and passes cache refreshes on to the volatile part.
 * displayUnveiledItems takes the items unveiled for the document's owner and adds any board or
 * main-table column among them to the open window, unless it is already shown.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.actions.AppContext;
import com.telmelia.actions.BoardActions;
import com.telmelia.actions.DocumentOwner;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.ReturnAllContainedFuzDatas;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.UnveiledItems;
import com.selrenix.rest.gui.DisplayDefaults;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;

public class UserPrefs extends AutoSeriFuzData implements ReturnAllContainedFuzDatas {
	public  SafeUserPrefs safeUserPrefs = new SafeUserPrefs();
	public  VolatileUserPrefs volatileUserPrefs = new VolatileUserPrefs();

	public UserPrefs copy() {
		UserPrefs res = new UserPrefs();
		res.safeUserPrefs = safeUserPrefs.copy();
		res.volatileUserPrefs = volatileUserPrefs.copy();
		return res;
	}

	@Override
	public Set<FuzData> returnAllContainedFuzDatas() {
		Set<FuzData> res = new HashSet<FuzData>();
		res.add(this.safeUserPrefs);
		res.addAll(this.volatileUserPrefs.returnAllContainedFuzDatas());
		res.add(this.volatileUserPrefs);
		return res;
	}

	public void displayUnveiledItems(FuzDocument document, UnveiledItems items) {
		Assert.assertNotNull(items);
		Assert.assertNotNull(document);
		// Nothing is added for an offline file or when the document has no open window.
		if(document.content.prefs.offlineFileUserPrefs != null) {
			return;
		}
		FuzWindow window = BoardActions.getFuzWindow(document);
		if (window == null) {
			return;
		}
		ManagedDoc doc = window.managedDoc;
		String ownerId = DocumentOwner.forDocument(document).getId();
		// Only ids stored under the owner's id are handled, and a missing entry gives an empty
		// loop. The raw cast treats the map's values as sets of id strings.
		for (String itemId : (Set<String>) (Set) items.userAndProtectableItems.getOrDefault(ownerId, new HashSet<String>())) {
			Data element = document.getElementById(itemId);
			if (element instanceof NamedBoard) {
				NamedBoard board = (NamedBoard) element;
				// The already-shown check compares against cached board objects, so it reflects
				// the last cache refresh. Elements that are neither boards nor columns are
				// skipped.
				if (volatileUserPrefs.fuzWindowPrefs.cachedMiddleBoards.contains(board)) {
					// already shown
				} else {
					BoardActions.addBoard(doc, board);
				}
			}else if(element instanceof MainTableColumn) {
				MainTableColumn column = (MainTableColumn) element;
				if (volatileUserPrefs.mainColumnPrefs.cachedColumns.contains(column)) {
					// already shown
				} else {
					AppContext.addColumn(doc,column, true, DisplayDefaults.getDefaultDisplay(doc), false);
				}
			}
		}
	}

	public void refreshCaches(FuzDocument database) {
		volatileUserPrefs.refreshCaches(database);

	}


}
