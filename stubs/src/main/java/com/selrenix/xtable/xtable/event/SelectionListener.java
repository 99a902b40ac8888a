// Stand-in for the maker's library (com.selrenix.xtable.xtable.event): written from this project's callers.
package com.selrenix.xtable.xtable.event;

/** Told after the table's selection changed (selectionChanging is a hook some listeners implement too). */
public interface SelectionListener {
    void selectionChanged(SelectionEvent event);

    default void selectionChanging(SelectionEvent event) { }
}
