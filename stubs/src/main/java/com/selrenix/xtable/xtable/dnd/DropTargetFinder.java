// Stand-in for the maker's library (com.selrenix.xtable.xtable.dnd): written from this project's callers.
package com.selrenix.xtable.xtable.dnd;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Point;

/** Finds where dragged rows (or columns) would be dropped: the row/column border nearest to the mouse. */
public class DropTargetFinder {

    /** Index of the view row (or column, by the table's drag orientation) before which the drop goes. */
    public int dropIndexAt(XTable table, Point p) {
        boolean columns = table.getDragOrientation() == XTable.HORIZONTAL;
        int n = columns ? table.getColumnCount() : table.getRowCount();
        for (int i = 0; i < n; i++) {
            java.awt.Rectangle r = columns ? table.getCellBounds(0, i) : table.getCellBounds(i, 0);
            int start = columns ? r.x : r.y;
            int size = columns ? r.width : r.height;
            int pos = columns ? p.x : p.y;
            if (pos < start + size / 2) return i;
        }
        return n;
    }
}
