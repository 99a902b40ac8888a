// Stand-in for the maker's library (com.selrenix.xtable.xtable): written from this project's callers.
package com.selrenix.xtable.xtable;

/** What the user is resizing in an XTable. */
public enum EResizeType {
    ROWS, COLUMNS, NONE
}
