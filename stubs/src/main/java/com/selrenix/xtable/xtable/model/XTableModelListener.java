// Stand-in for the maker's library (com.selrenix.xtable.xtable.model): written from this project's callers.
package com.selrenix.xtable.xtable.model;

/** Told by a model that its rows, columns or values changed; both names are called by the project's models. */
public interface XTableModelListener {
    void tableChanged();

    default void tableModelChanged() { tableChanged(); }
}
