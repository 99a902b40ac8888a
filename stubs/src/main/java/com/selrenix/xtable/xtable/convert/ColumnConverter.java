// Stand-in for the maker's library (com.selrenix.xtable.xtable.convert): written from this project's callers.
package com.selrenix.xtable.xtable.convert;

/** Maps the table's view columns to model columns. */
public interface ColumnConverter {
    /** Number of view columns. */
    int getColumnCount();

    int toModelColumn(int viewColumn);

    default int toViewColumn(int modelColumn) {
        for (int i = 0; i < getColumnCount(); i++) if (toModelColumn(i) == modelColumn) return i;
        return -1;
    }

    /** Forgets cached columns; the table calls this when its model has changed. */
    default void invalidate() { }

    default int size() { return getColumnCount(); }

    default int toModel(int viewColumn) { return toModelColumn(viewColumn); }
    default int toModelIndex(int viewColumn) { return toModelColumn(viewColumn); }
    default int toView(int modelColumn) { return toViewColumn(modelColumn); }
}
