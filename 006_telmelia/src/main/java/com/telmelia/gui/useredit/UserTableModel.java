/*
 * Table model that lists a document's users, one row per entry of a list copied from the
 * document's user preferences. The copy changes only when reloadUsers runs, so rows go stale until
 * it is called. Column 0 always shows an empty string, column 1 the displayed name with a
 * translated owner suffix, and column 2 the security level. Rows, cells and columns report as not
 * selectable and not sortable, and setValueAt does nothing.
 */
package com.telmelia.gui.useredit;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.users.User;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.UserLookup;
import com.telmelia.features.AdditionalFeature;
import com.telmelia.layout.LayoutProvider;
import com.telmelia.manager.FeatureManager;
import com.google.common.collect.Lists;
import com.selrenix.gui.table.model.GridTableModel;
import com.selrenix.rest.i18n.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CellInfo;

import java.util.ArrayList;
import java.util.List;

class UserTableModel extends GridTableModel {

    private ManagedOnlineDoc<FuzDocument> onlineDoc;
    private DocHolder docHolder;

    /**
     * Rows are read from this copy, not from the document itself.
     */
    ArrayList<User> users = new ArrayList<>();

    public UserTableModel(DocHolder docHolder) {
        this.docHolder = docHolder;
        this.onlineDoc = (ManagedOnlineDoc) docHolder.getOnlineDoc();
    }

    void reloadUsers() {
        // Clearing first means repeated reloads replace the rows instead of adding duplicates.
        users.clear();

        users.addAll(onlineDoc.getDoc().content.prefs.users);
    }

    @Override
    public int getFrozenColumnCount() {
        return 0;
    }

    public int getKeyColumn() {
        return 0;
    }

    @Override
    public int getRowHeight(int row) {
        return 30;
    }

    public void onCellChanged(int row, int column) {

    }

    @Override
    public int getRowCount() {
        return users.size();
    }

    // The security level column is only shown when the feature is enabled and the document may be edited
    @Override
    public int getColumnCount() {
        // The feature flag is checked first, so layout and edit rights are read only when the
        // security feature is on.
        if(!FeatureManager.isEnabled(AdditionalFeature.SECURITY_FEATURE)) {
            return 2;
        } else if(LayoutProvider.getLayout((DocumentData) onlineDoc).isEditable() && DocumentRights.canEdit(onlineDoc)) {
            return 3;
        } else {
            return 2;
        }
    }

    public int getColumnWidth(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return 25;
            case 1:
                // The name column is 400 wide in a compact layout and 170 otherwise, so two
                // compact columns take 25 + 400 = 425.
                return LayoutProvider.getLayout((DocumentData) onlineDoc).isCompact() ? 400 : 170;
            case 2:
                return 40;
        }

        // Any index beyond column 2 falls back to 170.
        return 170;
    }

    public void onColumnResized(int columnIndex, int newWidth) {

    }

    public int getMaxRowHeight(int rowIndex) {
        return 30;
    }

    public int getMinRowHeight(int rowIndex) {
        return 30;
    }

    public int getPreferredWidth(int columnIndex) {
        // Preferred and minimum widths both equal the fixed width, so a column is not sized below
        // it.
        return getColumnWidth(columnIndex);
    }

    public int getMinWidth(int columnIndex) {
        return getColumnWidth(columnIndex);
    }

    public List<Integer> getSortColumns() {
        return Lists.newArrayList(1);
    }

    public Object getValueAt(int row, int column) {
        // A row outside 0 to users.size() - 1 throws IndexOutOfBoundsException from the list.
        User user = users.get(row);

        switch (column) {
            case 0:
                return "";
            case 1:
                // For the owner, a name N becomes "N (" followed by the translated "Besitzer" and
                // ")".
                if(UserLookup.isOwner((ManagedDoc) onlineDoc, user)) {
                    return user.getDisplayedName() + " (" + Translator.translate("Besitzer") + ")";
                }
                return user.getDisplayedName();
            case 2:
                return user.getSecurityLevel();
        }

        // Reached only for a column index other than 0, 1 or 2.
        return "";
    }

    public void setValueAt(Object aValue, int row, int column) {
    }

    public CellInfo getCellInfo(int row, int column) {
        return null;
    }

    public boolean isSortable() {
        return false;
    }

    public boolean isRowSelectable(int rowIndex) {
        return false;
    }

    public boolean isColumnSortable(int columnIndex) {
        return false;
    }

    public boolean isCellSelectable(int row, int column) {
        return false;
    }

    public boolean isCellEnabled(int row, int column) {
        return true;
    }

    @Override
    public boolean isRowEditable(int rowIndex) {
        return true;
    }

    public boolean isRelevantColumn(int rowIndex, int columnIndex) {
        // Only the name column counts as relevant in any row.
        return columnIndex == 1;
    }
}
