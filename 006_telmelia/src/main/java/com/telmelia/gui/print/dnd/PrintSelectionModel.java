/*
 * Builds a flat row model for a print preview panel, where each PrintType that has matching print
 * preferences gets a header row followed by those PrintPrefs rows. The constructor registers a
 * document change listener and then does an initial rebuild. Each rebuild refills the rows and
 * notifies the registered DocListeners. View queries tell header rows from preference rows by
 * their runtime type. Cell values come from the columns of the WIDTHS table, and the third
 * column's icon depends on the panel's current selection.
 */
package com.telmelia.gui.print.dnd;

import com.telmelia.actions.UserLookup;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintType;
import com.telmelia.license.LicenseCheck;
import com.google.common.collect.Lists;
import com.selrenix.ui.view.model.DocListener;
import com.selrenix.ui.view.model.DocumentListener2;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.CellInfo;

import java.util.ArrayList;
import java.util.List;

public class PrintSelectionModel implements DocumentListener2 {

    /**
     * Listeners are called in insertion order by notifyListeners; the same listener added twice is
     * called twice.
     */
    ArrayList<DocListener> listeners = new ArrayList<>();

    private ManagedDoc<FuzDocument> managedDoc;
    private FuzDocument fuzDoc;
    /**
     * Holds mixed objects, for example [TypeA, p1, p2, TypeB, p3], so callers must check the type
     * with instanceof before casting.
     */
    public ArrayList rows = new ArrayList();

    public int getRowCount() { return 0; }

    private PrintPreviewPanel panel;

    public PrintSelectionModel(final PrintPreviewPanel printPreviewPanel, ManagedDoc<FuzDocument> doc) {

        this.panel = printPreviewPanel;
        this.managedDoc = doc;
        this.fuzDoc = doc.getDoc();

        // Changes arriving while the panel is hidden are not applied, so rows may be stale until
        // the next change or an explicit rebuildRows call.
        doc.addDocChangeListener(new DocChangeListener() {
            @Override
            public void docChanged(DocChangeEvent docChangeEvent) {
                if (printPreviewPanel.isShowing()) {
                    rebuildRows();
                }
            }
        });

        // Without this call the model would stay empty until the first document change.
        rebuildRows();
    }

    public void rebuildRows() {
        rows.clear();
        // Groups follow the enum declaration order of PrintType.
        for (PrintType  printType : PrintType.values()) {
            List list = new ArrayList();
            // A preference is kept only if it matches this type, is visible to the current user,
            // passes the document's license check, and has no connected protectable that is hidden
            // from the user.
            for (PrintPrefs printPrefs : fuzDoc.content.prefs.printPrefs)
                if (printPrefs.printType == printType && printPrefs.itemVisibleForCurrentUser(managedDoc)
                        && LicenseCheck.forDocument((DocumentData) managedDoc).isVisibleFor(fuzDoc,printPrefs)
                    && !printPrefs.getConnectedProtectables(fuzDoc).stream().anyMatch(protectable -> !protectable.itemVisibleForCurrentUser(fuzDoc))) {
                    list.add(printPrefs);

            }
            // A type with no matching preferences gets no header row.
            if (!list.isEmpty()) {
                rows.add(printType);
                rows.addAll(list);
            }
        }
        notifyListeners();
    }


    public void notifyListeners() {
        for (DocListener l : listeners)
            l.onDocChanged();

    }

    public void addListener(DocListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DocListener listener) {
        listeners.remove(listener);
    }


    @Override
    public int getRootIndex() {
        return 0;
    }

    /**
     * Returned by getItemViewType to distinguish preference rows from header rows.
     */
    public static final int TYPE_PREFS = 30;
    public static final int TYPE_HEADER = 26;

    @Override
    public int getItemViewType(int newIndex) {
        if (rows.get(newIndex) instanceof PrintType)
            return TYPE_HEADER;
        else
            return TYPE_PREFS;
    }
    public void setItemState(int index, int state) {
    }

    public int getNodeType(int index) {
        return TYPE_PREFS;
    }

    public int getIconType(int index) {
        return TYPE_PREFS;
    }

    public int getLevel(int index) {
        return 0;
    }

    public int getIndent(int indent) {
        return 0;
    }

    /**
     * Index 1 is the first preference row, directly under the first header, whenever any rows
     * exist.
     */
    public List<Integer> getDefaultSelection() {
        return Lists.newArrayList(1);
    }



    @Override
    public int getItemCount() {
        return rows.size();
    }

    public Object getItem(int index) {
        return rows.get(index);
    }

    public static final int WIDTHS[] = {40, 200, 20};

    /**
     * Returns 3 for users with full access and 2 for others, so the third WIDTHS entry is counted
     * only for full access.
     */
    @Override
    public int getLastIndex() {
        if (UserLookup.hasFullAccess(managedDoc))
            return WIDTHS.length;
        else
            return WIDTHS.length-1;
    }

    public int getWidth(int index) {
        return WIDTHS[index];
    }

    /**
     * x is the row index and y is the column index; an out-of-range row yields null.
     */
    public Object getValueAt(int x, int y) {

        if (x<0 || x>=rows.size())
            return null;

        Object objAtRowX = rows.get(x);

        // Header rows have a value only in column 0, which is the PrintType itself.
        if (objAtRowX instanceof PrintType) {
            if (y==0)
                return objAtRowX;
            else
                return null;
        }

        PrintPrefs printPrefs = (PrintPrefs)rows.get(x);

        switch (y) {
            case 0:
                return printPrefs.getIcon();
            case 1:
                return rows.get(x);
            case 2:
                // The selected variant of the access icon is shown only when the panel's selection
                // is on this row and is in mode 2.
                if (panel.selection!=null &&panel.selection.index == x && panel.selection.mode == 2)
                    return printPrefs.getAccess().getSelectedIcon();
                else
                    return printPrefs.getAccess().getIcon();
        }
        return null;
    }

    public void setValueAt(Object value, int x, int y) {
    }

    /**
     * For a header row, any column other than 0 returns CellInfo(x, 0), pointing back to the
     * header cell. Column 0 of a header row and all preference rows give null.
     */
    public CellInfo getCellInfo(int x, int y) {
        if (x<0 || x>=rows.size())
            return null;

        Object objAtRowX = rows.get(x);

        if (objAtRowX instanceof PrintType) {
            if (y==0)
                return null;
            else
                return new CellInfo(x, 0);
        }
        return null;
    }

    public boolean isEditable()
    {
        return true;
    }

    public boolean isSelectable(int index)
    {
        return false;
    }

    public boolean isExpandable(int index) {
        return false;
    }

    public boolean canMove(int oldIndex, int newIndex)
    {
        return false;
    }

    public boolean isDropAllowed(int oldIndex, int newIndex)
    {
        return false;
    }

    public void onItemMoved(int oldIndex, int newIndex)
    {}

    public boolean canPrint(int flag, int index) {

        // Header rows always give false. Preference rows give true only when printable with the
        // current board selection.
        return rows.get(index) instanceof  PrintPrefs && ((PrintPrefs)rows.get(index)).canBePrintedWithCurrentBoardSelection(managedDoc);
    }

    @Override
    public boolean isPrintable(int index) {        return rows.get(index) instanceof  PrintPrefs && ((PrintPrefs)rows.get(index)).canBePrintedWithCurrentBoardSelection(managedDoc);}

}
