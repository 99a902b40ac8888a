// Stand-in for the maker's library (com.selrenix.xtable.xtable.events): written from this project's callers.
package com.selrenix.xtable.xtable.events;

/** Told when the table's view is rebuilt. */
public interface ViewChangeListener {
    void viewChanged(ViewChangeEvent event);
}
