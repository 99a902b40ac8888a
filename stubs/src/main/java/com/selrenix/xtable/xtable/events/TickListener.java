// Stand-in for the maker's library (com.selrenix.xtable.xtable.events): written from this project's callers.
package com.selrenix.xtable.xtable.events;

/** Called on every tick of the table's drag timer while rows are dragged (e.g. to follow the mouse). */
public interface TickListener {
    void updateDropIndex(TickEvent event);
}
