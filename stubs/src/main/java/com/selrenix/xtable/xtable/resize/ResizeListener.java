// Stand-in for the maker's library (com.selrenix.xtable.xtable.resize): written from this project's callers.
package com.selrenix.xtable.xtable.resize;

/**
 * Told while a row or column is dragged to a new size and when the drag ends. The project's listeners
 * implement one of the two pairs of names (resizing/resized, resizeUpdated/resizeFinished).
 */
public interface ResizeListener {
    default void resizing(ResizeEvent event) { }
    default void resized(ResizeEvent event) { }
    default void resizeUpdated(ResizeEvent event) { }
    default void resizeFinished(ResizeEvent event) { }

    /** Called by the table during the drag. */
    default void fireResizing(ResizeEvent event) {
        resizing(event);
        resizeUpdated(event);
    }

    /** Called by the table when the drag ends. */
    default void fireResized(ResizeEvent event) {
        resized(event);
        resizeFinished(event);
    }
}
