// Stand-in for the maker's library (com.selrenix.xtable.xtable.events): written from this project's callers.
package com.selrenix.xtable.xtable.events;

import com.selrenix.xtable.xtable.XTable;

/** One tick of the table's drag timer. */
public class TickEvent {
    public final XTable table;
    public final long when = System.currentTimeMillis();

    public TickEvent(XTable table) {
        this.table = table;
    }
}
