/*
 * Decides whether the table accepts a drop or a row reorder, and performs the drop. canDrop and
 * handleDrop both use the table's selectionHelper drop target from FOTableDropTargetFinder.
 * handleDrop recomputes that target at the drop point before passing the selected items to
 * FilmObjectActions.moveOrCopyItems. Table rows become category list positions by subtracting one
 * when the header row is visible.
 */
package com.telmelia.gui.filmobjects.table;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.Category;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DropHandler;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class FOTableDropValidator implements DropHandler {

    @Override
    public boolean canDrop(XTable table, int targetIndex, Point mousePoint) {
        FOTable foTable = (FOTable)table;
        // check if the category column has write access
        CategoryColumn col = ColumnActions.findCategoryColumn(foTable.getManagedDoc(), foTable.getCategory());
        // Without write access to the document through the category's column, no drop is allowed
        // at all.
        if (!col.canWriteDoc((SerializableData) foTable.getManagedDoc())) return false;

        if (foTable.getSelectedRowCount() == 0) {
            // no selection
            return targetIndex > 2 + (foTable.itemsSelectable ? 1 : 0);
        } else {
            // Computed from the last mouse point when no drag-over has filled it yet.
            if (foTable.selectionHelper == null) foTable.selectionHelper = ((FOTableDropTargetFinder)foTable.getDropLocator()).computeDropTarget(foTable, foTable.getLastMousePoint());
            // Folders cannot be dropped into a folder: a single folder among the selected rows
            // refuses the whole drop.
            if (foTable.selectionHelper.folder != null) {
                // we're dropping on a folder
                // make sure, there's no folder included in selection
                // selection is in foTable
                ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
                for (int i : table.getRowSelection().getSelectedRows()) {
                    items.add(foTable.getCategory().getListItem(i-(foTable.isHeaderVisible()?1:0)));
                }
                for (CategoryItem it : items) {
                    if (it instanceof Folder) return false;
                }
            }
            return true;
        }
    }

    public boolean canReorder(XTable table, int orientation, int sourceIndex, Point mousePointInComponent) {
        FOTable foTable = (FOTable)table;
        if (orientation == SwingConstants.HORIZONTAL) return false;
        // Row 0 is the header row when it is shown and cannot be dragged.
        if (foTable.headerVisible && sourceIndex == 0) return false;
        // sorting is enabled, restrict row reordering
        if (foTable.getCategory().sortByPrefix || foTable.getCategory().sortByName) {
            // return false, if folders are selected or no folders exist
            if (CollectionUtils2.containsInstanceOf(foTable.getSelectedItems(), new Class[]{Folder.class})) return false;
            if (!CollectionUtils2.containsInstanceOf(foTable.getCategory().items, new Class[]{Folder.class})) return false;
        }
        return true;
    }

    public boolean handleDrop(XTable table, int targetIndex, Point mousePoint) {
        FOTable foTable = (FOTable)table;
        if (foTable.getSelectedRowCount() != 0) {
            // drag from selected items
            Category cat = foTable.getCategory();
            ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
            for (int i : getSelectedRows(table)) {
                items.add(cat.getListItem(i-(foTable.isHeaderVisible()?1:0)));
            }
            // Recomputed at the actual drop point, so the target does not depend on the last
            // drag-over event.
            foTable.selectionHelper = ((FOTableDropTargetFinder)foTable.getDropLocator()).computeDropTarget(foTable, mousePoint);
            // Source and target category are the same; the DropTarget2 carries the destination
            // folder, index and row.
            FilmObjectActions.moveOrCopyItems(SwingUtilities.getWindowAncestor(table), foTable.getManagedDoc(), cat, items, cat, 0,
                    foTable.selectionHelper, true);
        }
        // Returns true even when nothing is selected and nothing is moved.
        return true;
    }

    public List<Integer> getSelectedRows(XTable table) {
        return table.getRowSelection().getSelectedRows();
    }
}
