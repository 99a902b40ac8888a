// Stand-in for the maker's library (com.selrenix.xtable.xtable.dnd): written from this project's callers.
package com.selrenix.xtable.xtable.dnd;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Point;

/** Rows or columns of an XTable being dragged over it. */
public class DragEvent {
    public final XTable table;
    public final Point point;
    public final int orientation;
    public final int sourceIndex;

    public DragEvent(XTable table, Point point, int orientation, int sourceIndex) {
        this.table = table;
        this.point = point;
        this.orientation = orientation;
        this.sourceIndex = sourceIndex;
    }
}
