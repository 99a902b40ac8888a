// Stand-in for the maker's library (com.selrenix.rest.gui.selection): written from this project's callers.
package com.selrenix.rest.gui.selection;

import com.selrenix.serialization.data.Data;

import java.util.List;

/** A view whose rows show data items and can be selected by index. */
public interface SelectableView {

    void selectRows(List<Integer> indices);

    default void scrollToRows(List<Integer> indices) {
    }

    Data getRowData(int row);

    int getRowIndex(Data data);
}
