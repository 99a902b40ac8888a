/*
 * Shows the users stored in an online document's preferences as a read-only grid, one row per
 * user. refresh copies that user list into a local snapshot, and getRowCount and getValueAt read
 * only that snapshot, so refresh must run before the rows reflect the document. Column 0 is blank,
 * column 1 holds the display name (with an owner marker), and column 2 holds the security level.
 * Column widths come from one fixed table, and no cell can be selected, edited or resized.
 */
package com.telmelia.gui.document;

import com.telmelia.access.DocumentRights;
import com.telmelia.actions.ColumnFilter;
import com.telmelia.actions.OwnerCheck;
import com.telmelia.info.FeatureFlag;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.manager.FeatureManager;
import com.google.common.collect.Lists;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.data.DocumentLike;
import com.selrenix.swing.grid.model.GridModel;
import com.selrenix.tools.IndexedCursor;

import java.util.ArrayList;
import java.util.List;

class UserAccessListModel extends GridModel {

    private DocumentListView view;
    private ManagedOnlineDoc<FuzDocument> doc;
    /**
     * Snapshot indexed directly by row in getValueAt; it stays empty until refresh is first
     * called, so every row index fails before then.
     */
    ArrayList<User> users = new ArrayList<>();

    public UserAccessListModel(DocumentListView view) {
        this.view = view;
        // The view's document must be a ManagedOnlineDoc, or construction fails with a
        // ClassCastException.
        this.doc = (ManagedOnlineDoc<FuzDocument>) view.getDoc();
    }

    void refresh() {
        // Clearing first makes refresh replace the snapshot, so repeated calls never duplicate
        // users.
        users.clear();
        users.addAll(doc.getDoc().content.prefs.users);
    }

    @Override
    public int getRowCount() {
        return users.size();
    }

    // 3 only with the security feature enabled, owner rights and a matching document, else 2
    @Override
    public int getAccessStatus() {
        if (FeatureManager.isEnabled(FeatureFlag.SECURITY_FEATURE) &&
                DocumentRights.rightsFor((DocumentLike) doc).isOwner()
                && ColumnFilter.matches(doc)) {
            return 3;
        }
        return 2;
    }

    @Override
    public int getMinWidth() {
        return 0;
    }

    public int getMaxWidth() {
        return 0;
    }

    public boolean isSelectable(int row, int column) {
        return false;
    }

    public boolean isHighlighted(int row, int column) {
        return true;
    }

    @Override
    public boolean isRowVisible(int row) {
        return true;
    }

    @Override
    public int getRowHeight(int row) {
        return 30;
    }

    public boolean isCellEditable(int row) {
        return false;
    }

    public int getCellSpacing(int row) {
        return 30;
    }

    public int getRowPadding(int row) {
        return 30;
    }

    public void onColumnResized(int column, int width) {

    }

    public void onCellEdited(int row, int column) {

    }

    /**
     * Column 1 is 400 wide when the document is readable for the current rights, else 170; any
     * column past 2 also gets 170.
     */
    public int getWidthForColumn(int column) {
        switch (column) {
            case 0:
                return 25;
            case 1:
                return DocumentRights.rightsFor((DocumentLike) doc).isReadable() ? 400 : 170;
            case 2:
                return 40;
        }
        return 170;
    }

    public int getColumnWidth(int column) {
        // Delegates to getWidthForColumn, as getFixedWidth does, so both widths always agree.
        return getWidthForColumn(column);
    }

    public boolean isResizable(int column) {
        return false;
    }

    public int getFixedWidth(int column) {
        return getWidthForColumn(column);
    }

    public boolean isSortedColumn(int rowNr, int column) {
        // Column 1 is reported as sorted for every row, even though isSortable returns false.
        return column == 1;
    }

    public List<Integer> getHiddenColumns() {
        // A new list holding only index 1 is built on each call.
        return Lists.newArrayList(1);
    }

    public boolean isSortable() {
        return false;
    }

    public Object getValueAt(int row, int column) {
        User user = users.get(row);
        switch (column) {
            case 0:
                return "";
            case 1:
                // For an owner the name gets a translated suffix, so a user named X shows as "X ("
                // + translation + ")".
                if (OwnerCheck.isOwner((ManagedDoc) doc, user)) {
                    return user.getDisplayedName() + " (" + Messages.translate("Besitzer") + ")";
                }
                return user.getDisplayedName();
            case 2:
                return user.getSecurityLevel();

        }
        // Columns past 2 show an empty string, as column 0 does.
        return "";
    }

    public void setValueAt(Object object, int row, int column) {

    }

    public IndexedCursor getCellAt(int row, int column) {
        return null;
    }


}
