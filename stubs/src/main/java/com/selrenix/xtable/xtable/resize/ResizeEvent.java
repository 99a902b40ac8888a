// Stand-in for the maker's library (com.selrenix.xtable.xtable.resize): written from this project's callers.
package com.selrenix.xtable.xtable.resize;

import com.selrenix.xtable.xtable.EResizeType;
import com.selrenix.xtable.xtable.XTable;

/** A row or column of an XTable being resized: its view index and the size dragged to. */
public class ResizeEvent {
    public final XTable table;
    public final EResizeType type;
    public final int index;
    public final int size;
    /** The same as index and size, for column resizes. */
    public final int column;
    public final int width;

    public ResizeEvent(XTable table, EResizeType type, int index, int size) {
        this.table = table;
        this.type = type;
        this.index = index;
        this.size = size;
        this.column = index;
        this.width = size;
    }
}
