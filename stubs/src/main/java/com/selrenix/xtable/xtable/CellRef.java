// Stand-in for the maker's library (com.selrenix.xtable.xtable): written from this project's callers.
package com.selrenix.xtable.xtable;

/** Reference to a cell inside a spanned cell; null stands for the cell itself. */
public class CellRef {
    public final int row;
    public final int column;

    public CellRef(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
