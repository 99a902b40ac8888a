/*
 * Holds one user's preferences as a safe part and a volatile part, and exposes both, plus the
 * volatile part's children, as one flat set of data items. applyUnveiledItems takes the items
 * unveiled for the current user and shows any boards or main-table columns among them in the
 * document's window. updatePrefs hands column syncing to the volatile part.
 */
package com.telmelia.fuzdata.prefs.userprefs;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.HasFuzData;
import com.telmelia.fuzdata.boards.ExportableBoard;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableColumn;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.rest.data.AutoSeriFuzData;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.data.actions.UnveiledItems;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;

import java.util.HashSet;
import java.util.Set;

import org.junit.Assert;

public class UserPrefs extends AutoSeriFuzData implements HasFuzData {
    public SafeUserPrefs safeUserPrefs = new SafeUserPrefs();
    public VolatileUserPrefs volatileUserPrefs = new VolatileUserPrefs();

    /**
     * Each part is replaced by the result of its own copy() rather than shared with this instance.
     */
    public UserPrefs copy() {
        UserPrefs up = new UserPrefs();
        up.safeUserPrefs = safeUserPrefs.copy();
        up.volatileUserPrefs = volatileUserPrefs.copy();
        return up;
    }

    @Override
    public Set<FuzData> getFuzDataSet() {
        Set<FuzData> datas = new HashSet<>();
        datas.add(safeUserPrefs);
        // The volatile part's children are added next to the part itself, so callers reach every
        // nested prefs object through one set.
        datas.addAll(volatileUserPrefs.getFuzDataSet());
        datas.add(volatileUserPrefs);
        return datas;
    }

    public void applyUnveiledItems(FuzDocument doc, UnveiledItems unveiledItems) {
        // Both arguments must be non-null; the JUnit assertions throw AssertionError otherwise.
        Assert.assertNotNull(unveiledItems);
        Assert.assertNotNull(doc);

        // Nothing happens when offline-file prefs are set or when no window shows the document.
        if (doc.content.prefs.offlineFileUserPrefs != null) {
            return;
        }

        FuzWindow fw = FuzWindowController.getWindow(doc);
        if (fw == null) {
            return;
        }

        ManagedDoc<FuzDocument> mdoc = fw.managedDoc;
        String myUserId = UserManager.getCurrentUser(doc).userId;
        // A user with no entry gets an empty set, so the loop does nothing.
        Set<String> unveiledIds = unveiledItems.userAndProtectableItems.getOrDefault(myUserId, new HashSet<>());
        for (String id : unveiledIds) {
            // Ids that resolve to another type, or to nothing, fail both instanceof checks and are
            // skipped.
            Data d = doc.findById(id);
            if (d instanceof ExportableBoard) {
                ExportableBoard namedBoard = (ExportableBoard) d;
                // Boards already in the cached middle boards are left alone, so an unveiled board
                // is not added a second time; columns get the same check below.
                if (!volatileUserPrefs.fuzWindowPrefs.cachedMiddleBoards.contains(namedBoard)) {
                    FuzWindowController.addMiddleBoard(mdoc, namedBoard);
                }
            } else if (d instanceof MainTableColumn) {
                MainTableColumn col = (MainTableColumn) d;
                if (!volatileUserPrefs.mainColumnPrefs.cachedColumns.contains(col)) {
                    ColumnActions.setColumnVisible(mdoc, col, true, RightsWindowLinker.getWindowComponent(mdoc), false);
                }
            }
        }
    }

    public void updatePrefs(FuzDocument doc) {
        volatileUserPrefs.updateColumns(doc);
    }
}
