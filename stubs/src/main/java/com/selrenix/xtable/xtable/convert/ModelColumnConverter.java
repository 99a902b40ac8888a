// Stand-in for the maker's library (com.selrenix.xtable.xtable.convert): written from this project's callers.
package com.selrenix.xtable.xtable.convert;

import com.selrenix.xtable.xtable.model.XTableModel;

import java.util.List;

/** Shows the model's visible columns, in the model's column order when it gives one. */
public class ModelColumnConverter implements ColumnConverter {
    protected final XTableModel model;

    public ModelColumnConverter(XTableModel model) {
        this.model = model;
    }

    private int[] cache;
    private int cachedCount = -1;

    @Override
    public void invalidate() {
        cache = null;
    }

    private int[] columns() {
        int n = model.getColumnCount();
        if (cache != null && cachedCount == n) return cache;
        List<Integer> order = model.getColumnOrder();
        int[] all = new int[n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            int c = order != null && i < order.size() ? order.get(i) : i;
            if (c >= 0 && c < n && model.isColumnVisible(c)) all[k++] = c;
        }
        int[] res = new int[k];
        System.arraycopy(all, 0, res, 0, k);
        cache = res;
        cachedCount = n;
        return res;
    }

    @Override
    public int getColumnCount() {
        return columns().length;
    }

    @Override
    public int toModelColumn(int viewColumn) {
        int[] c = columns();
        return viewColumn >= 0 && viewColumn < c.length ? c[viewColumn] : viewColumn;
    }
}
