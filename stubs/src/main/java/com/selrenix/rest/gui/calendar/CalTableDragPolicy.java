// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Point;

/** Which calendar rows may be dragged, and where they may be dropped; by default none. */
public class CalTableDragPolicy {

    public boolean canDrag(XTable table, int orientation, int sourceIndex, Point mousePointInComponent) {
        return false;
    }

    public boolean canDrop(XTable table, int targetIndex, Point mousePointInComponent) {
        return false;
    }
}
