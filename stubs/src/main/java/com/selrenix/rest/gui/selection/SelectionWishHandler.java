// Stand-in for the maker's library (com.selrenix.rest.gui.selection): written from this project's callers.
package com.selrenix.rest.gui.selection;

import com.selrenix.rest.gui.SelectionWish;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.Data;
import com.selrenix.rest.gui.datalist.DataListModel;
import com.selrenix.serialization.data.Document;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.selection.SelectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects, after an action, the rows of a view that show the items a selection wish names. The
 * rows are found through a row mapper (or the view itself when it maps rows); they are selected
 * in the view (a SelectableView, an XTable, or a given selection model).
 */
public class SelectionWishHandler {

    private final ManagedDoc<?> doc;
    private final Object view;
    private final Object rows;

    public SelectionWishHandler(ManagedDoc<?> doc, Object view, Object rowsOrSelection) {
        this.doc = doc;
        this.view = view;
        this.rows = rowsOrSelection;
    }

    /** Applies the wish if it is of the given kind. */
    public void applySelectionWish(SelectionWish wish, Class<?> kind) {
        if (wish == null || (kind != null && !kind.isInstance(wish))) return;
        List<Integer> indices = new ArrayList<>();
        Document d = doc == null ? null : (Document) doc.getDocument();
        for (String id : wish.ids) {
            Data data = d == null ? null : d.getElementById(id);
            int row = rowOf(data);
            if (row >= 0 && !indices.contains(row)) indices.add(row);
        }
        if (indices.isEmpty()) return;
        if (view instanceof SelectableView) {
            ((SelectableView) view).selectRows(indices);
            ((SelectableView) view).scrollToRows(indices);
        } else if (rows instanceof SelectionModel) {
            ((SelectionModel) rows).setSelectedIndexes(indices);
        } else if (view instanceof XTable) {
            ((XTable) view).selectionModel.setSelectedIndexes(indices);
        }
    }

    private int rowOf(Data data) {
        if (data == null) return -1;
        if (rows instanceof RowDataMapper) return ((RowDataMapper) rows).getRowIndex(data);
        if (view instanceof SelectableView) return ((SelectableView) view).getRowIndex(data);
        if (view instanceof RowDataMapper) return ((RowDataMapper) view).getRowIndex(data);
        if (view instanceof XTable && ((XTable) view).getModel() instanceof DataListModel) return ((DataListModel) ((XTable) view).getModel()).indexOfData(data);
        return -1;
    }
}
