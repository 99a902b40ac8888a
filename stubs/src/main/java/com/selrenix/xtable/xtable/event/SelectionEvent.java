// Stand-in for the maker's library (com.selrenix.xtable.xtable.event): written from this project's callers.
package com.selrenix.xtable.xtable.event;

import com.selrenix.xtable.xtable.XTable;

/** The selection of an XTable changed. */
public class SelectionEvent {
    public final XTable table;

    public SelectionEvent(XTable table) {
        this.table = table;
    }

    public XTable getSource() {
        return table;
    }
}
