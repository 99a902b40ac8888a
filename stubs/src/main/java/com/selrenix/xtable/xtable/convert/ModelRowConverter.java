// Stand-in for the maker's library (com.selrenix.xtable.xtable.convert): written from this project's callers.
package com.selrenix.xtable.xtable.convert;

import com.selrenix.xtable.xtable.model.XTableModel;

import java.util.ArrayList;
import java.util.List;

/** Maps view rows to model rows: the model's rows that are not hidden, in the order set by {@link #setOrder}. */
public class ModelRowConverter {
    protected final XTableModel model;
    private List<Integer> order;

    public ModelRowConverter(XTableModel model) {
        this.model = model;
    }

    /** Sets the model rows to show, in view order; null shows all model rows in model order. */
    public void setOrder(List<Integer> modelRows) {
        order = modelRows == null ? null : new ArrayList<>(modelRows);
        cache = null;
    }

    private List<Integer> cache;
    private int cachedCount = -1;

    /** Forgets the cached rows; the table calls this when its model has changed. */
    public void invalidate() {
        cache = null;
    }

    protected List<Integer> rows() {
        int n = model.getRowCount();
        if (cache != null && cachedCount == n) return cache;
        List<Integer> res = new ArrayList<>();
        if (order != null) {
            for (int r : order) if (r >= 0 && r < n && !model.isRowHidden(r)) res.add(r);
        } else {
            for (int r = 0; r < n; r++) if (!model.isRowHidden(r)) res.add(r);
        }
        cache = res;
        cachedCount = n;
        return res;
    }

    public int getRowCount() {
        return rows().size();
    }

    public int toModelRow(int viewRow) {
        List<Integer> r = rows();
        return viewRow >= 0 && viewRow < r.size() ? r.get(viewRow) : viewRow;
    }

    public int toViewRow(int modelRow) {
        int i = rows().indexOf(modelRow);
        return i;
    }

    public int toView(int modelRow) { return toViewRow(modelRow); }

    /** A row the user can select and focus (isRowFocusable, which falls back to isRowEnabled and isCellSelectable). */
    public boolean isSelectable(int viewRow) {
        int r = toModelRow(viewRow);
        return r >= 0 && r < model.getRowCount() && model.isRowFocusable(r);
    }
}
