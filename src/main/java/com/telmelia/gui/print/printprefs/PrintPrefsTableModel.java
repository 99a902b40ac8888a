/*
 * Holds the rows of a PrintPrefsTable as one flat list. For each PrintType in enum order, a title
 * row is followed by the document's templates of that type that pass the read, license and rights
 * checks; a type with no such template gets no title row. The rows are built at construction,
 * rebuilt on each document change while the table is showing, and listeners are notified after
 * each rebuild. The public rows list is read directly by the table, renderer and drop handler, so
 * its indices are the table's row indices. Sizes are fixed, and the width, height and value
 * setters ignore their input.
 */
package com.telmelia.gui.print.printprefs;

import com.telmelia.controller.UserManager;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.fuzdata.prefs.print.PrintType;
import com.telmelia.licensing.LicenseState;
import com.google.common.collect.Lists;
import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.SelectionFocus;
import com.selrenix.xtable.xtable.model.XTableModel;
import com.selrenix.xtable.xtable.model.XTableModelListener;

import java.util.ArrayList;
import java.util.List;

public class PrintPrefsTableModel implements XTableModel {
    public static final int ROW_HEIGHT_PREFS = 30;
    public static final int ROW_HEIGHT_TYPE = 26;
    /**
     * Widths of the icon, name and access columns. The last one is dropped when the document is
     * not shared online.
     */
    public final static int[] COLUMN_WIDTHS = new int[]{40, 200, 20};
    ArrayList<XTableModelListener> listeners = new ArrayList<>();
    private ManagedDoc<FuzDocument> managedDoc;
    private FuzDocument document;
    /**
     * A raw list that mixes PrintType title entries with PrintPrefs entries.
     */
    public ArrayList rows = new ArrayList();
    private PrintPrefsTable table;

    public PrintPrefsTableModel(final PrintPrefsTable table, final ManagedDoc<FuzDocument> mdoc) {
        this.table = table;
        this.managedDoc = mdoc;
        // The document is fetched once, and each rebuild reads from this cached instance.
        document = mdoc.getDocument();
        mdoc.addDocChangeListener(new DocChangeListener() {
            @Override
            public void docChanged(DocChangeEvent event) {
                // Changes made while the table is hidden leave the rows stale until reload or the
                // next change while showing.
                if (table.isShowing()) {
                    rebuildRows();
                }
            }
        });
        rebuildRows();
    }

    public void rebuildRows() {
        // The list is refilled in place, so references to rows held elsewhere still see the new
        // contents.
        rows.clear();

        for (PrintType type : PrintType.values()) {
            List<PrintPrefs> prefsForThisType = new ArrayList<>();

            for (PrintPrefs prefs : document.content.prefs.printPrefs) {
                if (prefs.printType == type) {
                    // managedDoc must also be a SerializableData, because it is cast for the
                    // license check.
                    if (prefs.canReadDoc(managedDoc) && LicenseState.getEditionOf((SerializableData) managedDoc).isAllowedFor(document, prefs)) {
                        if (!prefs.getRights(document).stream().anyMatch(item -> !item.canReadDoc(document))) { // may see all rights
                            prefsForThisType.add(prefs);
                        }
                    }
                }
            }

            // With templates only in types A and C, the rows become [A, a1, a2, C, c1].
            if (!prefsForThisType.isEmpty()) {
                rows.add(type); // title row
                rows.addAll(prefsForThisType);
            }
        }

        notifyListeners();
    }

    public void notifyListeners() {
        for (XTableModelListener listener : listeners) {
            listener.tableModelChanged();
        }
    }

    public void addListener(XTableModelListener listener) {
        listeners.add(listener);
    }

    public void removeListener(XTableModelListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getColumnSpacing() {
        return 0;
    }

    @Override
    public int getRowSpacing() {
        return 0;
    }

    @Override
    public int getRowHeight(int row) {
        // Title rows are 26 px and template rows 30 px, although the min and max row heights
        // report 30 for every row.
        if (rows.get(row) instanceof PrintType) {
            return PrintPrefsTableModel.ROW_HEIGHT_TYPE;
        } else {
            return PrintPrefsTableModel.ROW_HEIGHT_PREFS;
        }
    }

    @Override
    public void setRowHeight(int row, int height) {
        //do nothing
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        // Three columns for a shared online document, otherwise two, which hides the access
        // column.
        if (UserManager.isSharedOnlineDoc(managedDoc)) {
            return PrintPrefsTableModel.COLUMN_WIDTHS.length;
        } else {
            return PrintPrefsTableModel.COLUMN_WIDTHS.length - 1;
        }
    }

    @Override
    public int getColumnWidth(int column) {
        // There is no bounds check; column must be 0 to 2.
        return PrintPrefsTableModel.COLUMN_WIDTHS[column];
    }

    @Override
    public void setColumnWidth(int column, int width) {
        // nothing
    }

    @Override
    public int getMinRowHeight(int row) {
        return PrintPrefsTableModel.ROW_HEIGHT_PREFS;
    }

    @Override
    public int getMaxRowHeight(int row) {
        return PrintPrefsTableModel.ROW_HEIGHT_PREFS;
    }

    @Override
    public int getMinColumnWidth(int column) {
        return 0;
    }

    @Override
    public int getMaxColumnWidth(int column) {
        return 0;
    }

    public List<Integer> getSortedColumns() {
        return Lists.newArrayList(1);
    }

    @Override
    public Object getRowObject(int viewIndex) {
        return rows.get(viewIndex);
    }

    @Override
    public Object getValueAt(int viewRow, int viewCol) {

        // Title rows return their PrintType only in column 0. Template rows return the icon in
        // column 0, the PrintPrefs itself in column 1 (the renderer draws its toString), and the
        // access icon in column 2, using the selected variant while hoverCell is on that cell.
        // Out-of-range rows and other columns give null.
        if (viewRow >= 0 && viewRow < rows.size()) {
            Object item = rows.get(viewRow);
            if (item instanceof PrintType) {
                if (viewCol == 0) {
                    return item;
                } else {
                    return null;
                }
            }

            PrintPrefs printPrefs = (PrintPrefs) rows.get(viewRow);

            switch (viewCol) {

                case 0:
                    return printPrefs.getIcon();
                case 1:
                    return rows.get(viewRow);
                case 2:
                    if (table.hoverCell != null && table.hoverCell.row == viewRow && table.hoverCell.column == 2) {
                        return printPrefs.getAccess().getSelectedIcon();
                    } else {
                        return printPrefs.getAccess().getIcon();
                    }
            }
        }

        return null;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // do nothing
    }

    @Override
    public SelectionFocus getCellAt(int ax, int ay) {
        // ax indexes the rows here. For a title row, any ay other than 0 gives the cell (ax, 0);
        // for example, row 0, column 1 gives (0, 0). Column 0 and all template rows give null.
        if (ax >= 0 && ax < rows.size() && rows.get(ax) instanceof PrintType) {
            if (ay == 0) {
                return null;
            }
            return new SelectionFocus(ax, 0);
        }
        return null;
    }

    @Override
    public boolean isMovable() {
        return true;
    }

    @Override
    public boolean isRowSelectable(int modelRow) {
        return false;
    }

    @Override
    public boolean isColumnResizable(int modelCol) {
        return false;
    }

    @Override
    public boolean isCellSelectable(int modelRow, int modelCol) {
        return false;
    }

    @Override
    public boolean isPrefsEnabled(int ax, int ay) {
        // Only readable templates count as enabled, and title rows never do.
        return (rows.get(ax) instanceof PrintPrefs && ((PrintPrefs) rows.get(ax)).canReadDoc(managedDoc));
    }

    @Override
    public boolean isRowEnabled(int index) {
        // getSelectedPrefs relies on this to skip title rows and unreadable templates.
        return (rows.get(index) instanceof PrintPrefs && ((PrintPrefs) rows.get(index)).canReadDoc(managedDoc));
    }

    @Override
    public boolean isCellSpanned(int viewRow, int viewCol) {
        return false;
    }


}
