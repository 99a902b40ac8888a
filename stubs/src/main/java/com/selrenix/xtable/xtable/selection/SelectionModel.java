// Stand-in for the maker's library (com.selrenix.xtable.xtable.selection): written from this project's callers.
package com.selrenix.xtable.xtable.selection;

import com.selrenix.tools.SelectionFocus;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.function.IntSupplier;

/**
 * Selected view rows of an XTable, with the lead row (last selected) and the focus cell (picked item).
 * The project reaches it under several names (selectionModel, rowSelection, selection, rowSelector) and calls
 * the same operations under several names, all kept here.
 */
public class SelectionModel {

    public enum SelectionMode { ROWS, COLUMNS, CELLS }

    public enum SelectionRangeMode { SINGLE_SELECTION, SINGLE_INTERVAL_SELECTION, MULTIPLE_INTERVAL_SELECTION }

    private SelectionMode mode = SelectionMode.ROWS;
    private SelectionRangeMode rangeMode = SelectionRangeMode.MULTIPLE_INTERVAL_SELECTION;
    private final TreeSet<Integer> rows = new TreeSet<>();
    private int lead = -1;
    private int anchor = -1;
    private SelectionFocus focusCell;
    private final List<ListSelectionListener> listeners = new ArrayList<>();
    private IntSupplier rowCount;

    public void setSelectionMode(SelectionMode mode, SelectionRangeMode rangeMode) {
        this.mode = mode;
        this.rangeMode = rangeMode;
        if (rangeMode == SelectionRangeMode.SINGLE_SELECTION && rows.size() > 1) setSelectedIndex(lead);
    }

    public void setSelectionMode(SelectionRangeMode rangeMode) {
        setSelectionMode(mode, rangeMode);
    }

    public SelectionMode getSelectionMode() {
        return mode;
    }

    public SelectionRangeMode getSelectionRangeMode() {
        return rangeMode;
    }

    /** The table gives its row count, so that rows that no longer exist are dropped (revalidateSelection). */
    public void setRowCountSource(IntSupplier rowCount) {
        this.rowCount = rowCount;
    }

    // ---- reading ----

    /** The selected rows the table still has (a table whose model changed may not have revalidated yet). */
    public List<Integer> getSelectedRows() {
        List<Integer> l = new ArrayList<>(rows);
        if (rowCount != null) l.removeIf(r -> r >= rowCount.getAsInt());
        return l;
    }
    public List getMarkedRows() { return getSelectedRows(); }
    public int getSelectedCount() { return rows.size(); }
    public boolean isSelectionEmpty() { return rows.isEmpty(); }
    public boolean isEmpty() { return rows.isEmpty(); }
    public boolean hasSelectedRow() { return !rows.isEmpty(); }
    public boolean isSelectedIndex(int row) { return rows.contains(row); }
    public boolean contains(Object row) { return rows.contains(row); }
    public int getMinSelectionIndex() { return rows.isEmpty() ? -1 : rows.first(); }
    public int getMaxSelectionIndex() { return rows.isEmpty() ? -1 : rows.last(); }
    public int getFirstSelected() { return getMinSelectionIndex(); }
    /** The lead row if it is selected, else the first selected row, -1 when none. */
    public int getSelectedIndex() { return rows.contains(lead) ? lead : getMinSelectionIndex(); }
    public int getLeadIndex() { return lead; }
    public int getLeadRow() { return lead; }
    public SelectionFocus getFocusCell() { return focusCell; }
    public SelectionFocus getPickedItem() { return focusCell; }

    public void setFocusCell(SelectionFocus cell) {
        focusCell = cell;
    }

    // ---- changing ----

    public void setSelectedIndex(int row) {
        rows.clear();
        if (row >= 0) rows.add(row);
        lead = anchor = row;
        fire();
    }

    public void select(int row) { setSelectedIndex(row); }
    public void setSelectedIndexes(Collection<Integer> list) {
        rows.clear();
        lead = anchor = -1;
        if (list != null) {
            for (Integer r : list) {
                if (r == null || r < 0) continue;
                rows.add(r);
                lead = r;
                if (anchor < 0) anchor = r;
                if (rangeMode == SelectionRangeMode.SINGLE_SELECTION) break;
            }
        }
        // the focus cell follows a selection made by code to its lead row
        if (focusCell != null && lead >= 0) focusCell = new SelectionFocus(lead, focusCell.column);
        fire();
    }

    public void select(Collection<Integer> list) { setSelectedIndexes(list); }

    public void addSelectedIndexes(Collection<Integer> list) {
        if (rangeMode == SelectionRangeMode.SINGLE_SELECTION) {
            if (list != null && !list.isEmpty()) setSelectedIndex(list.iterator().next());
            return;
        }
        if (list != null) for (Integer r : list) if (r != null && r >= 0) { rows.add(r); lead = r; }
        fire();
    }

    /** Selects the rows from first to last (both included). */
    public void setSelection(int first, int last) {
        rows.clear();
        int a = Math.min(first, last), b = Math.max(first, last);
        if (rangeMode == SelectionRangeMode.SINGLE_SELECTION) a = b = last;
        for (int r = Math.max(0, a); r <= b; r++) rows.add(r);
        anchor = first;
        lead = last;
        fire();
    }

    public void setSelectionInterval(int first, int last) { setSelection(first, last); }

    public void addSelectionInterval(int first, int last) {
        if (rangeMode == SelectionRangeMode.SINGLE_SELECTION) {
            setSelectedIndex(last);
            return;
        }
        for (int r = Math.max(0, Math.min(first, last)); r <= Math.max(first, last); r++) rows.add(r);
        anchor = first;
        lead = last;
        fire();
    }

    public void removeSelectionInterval(int first, int last) {
        boolean changed = false;
        for (int r = Math.min(first, last); r <= Math.max(first, last); r++) changed |= rows.remove(r);
        if (changed) fire();
    }

    /** Extends the selection from the anchor to a row (shift click). */
    public void extendTo(int row) {
        if (anchor < 0 || rangeMode == SelectionRangeMode.SINGLE_SELECTION) {
            setSelectedIndex(row);
            return;
        }
        int a = anchor;
        setSelection(a, row);
        anchor = a;
    }

    /** Adds or removes a row (menu-key click). */
    public void toggle(int row) {
        if (rangeMode == SelectionRangeMode.SINGLE_SELECTION) {
            if (rows.contains(row)) clearSelection();
            else setSelectedIndex(row);
            return;
        }
        if (!rows.remove(row)) rows.add(row);
        lead = anchor = row;
        fire();
    }

    public void add(int row) {
        if (rangeMode == SelectionRangeMode.SINGLE_SELECTION) rows.clear();
        rows.add(row);
        lead = row;
        fire();
    }

    public void remove(int row) {
        if (rows.remove(row)) fire();
    }

    public void clearSelection() {
        if (rows.isEmpty() && lead < 0) return;
        rows.clear();
        lead = anchor = -1;
        fire();
    }

    /** Drops selected rows the table no longer has. */
    public void revalidateSelection() {
        if (rowCount == null || (rows.isEmpty() && lead < 0 && anchor < 0 && focusCell == null)) return;
        int n = rowCount.getAsInt();
        boolean changed = rows.removeIf(r -> r >= n);
        if (lead >= n) lead = rows.isEmpty() ? -1 : rows.last();
        if (anchor >= n) anchor = lead;
        if (focusCell != null && focusCell.row >= n) focusCell = null;
        if (changed) fire();
    }

    public void update() { revalidateSelection(); fire(); }
    public void refresh() { update(); }

    // ---- listeners ----

    public void addListSelectionListener(ListSelectionListener l) { listeners.add(l); }
    public void removeListSelectionListener(ListSelectionListener l) { listeners.remove(l); }
    protected void fire() {
        int first = getMinSelectionIndex(), last = getMaxSelectionIndex();
        ListSelectionEvent e = new ListSelectionEvent(this, Math.max(first, 0), Math.max(last, 0), false);
        for (ListSelectionListener l : new ArrayList<>(listeners)) l.valueChanged(e);
    }
}
