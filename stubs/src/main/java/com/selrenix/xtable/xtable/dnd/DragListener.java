// Stand-in for the maker's library (com.selrenix.xtable.xtable.dnd): written from this project's callers.
package com.selrenix.xtable.xtable.dnd;

/** Told when a drag of rows or columns enters the table and while it moves over it. */
public interface DragListener {
    void onDragEntered(DragEvent event);

    void onDragOver(DragEvent event);
}
