// Stand-in for the maker's library (com.selrenix.xtable.xtable.events): written from this project's callers.
package com.selrenix.xtable.xtable.events;

import com.selrenix.xtable.xtable.XTable;

/** The table's view changed; layoutChanged when the table got another model (not when only its data changed). */
public class ViewChangeEvent {
    public final XTable table;
    public final boolean layoutChanged;

    public ViewChangeEvent(XTable table, boolean layoutChanged) {
        this.table = table;
        this.layoutChanged = layoutChanged;
    }
}
