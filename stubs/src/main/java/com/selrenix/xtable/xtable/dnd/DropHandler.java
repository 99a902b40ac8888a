// Stand-in for the maker's library (com.selrenix.xtable.xtable.dnd): written from this project's callers.
package com.selrenix.xtable.xtable.dnd;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Decides whether rows (or columns) of an XTable may be dragged and where they may be dropped, and does the drop.
 * The project's handlers name these four steps differently; the table calls the first name of each step, which
 * hands on to the others, so a handler implements any one name per step:
 * drag start canDrag/canStartDrag/canReorder/canDrop(4 args), drop target canDrop/canDropAt/acceptsDrop,
 * drop drop/handleDrop/performDrop/unsupportedDrop, dragged indices getDraggedIndices/getDraggedRows/getSelectedRows/
 * selectedRows/selectedRowIndices.
 */
public interface DropHandler {

    default boolean canDrag(XTable table, int orientation, int sourceIndex, Point p) { return canStartDrag(table, orientation, sourceIndex, p); }
    default boolean canStartDrag(XTable table, int orientation, int sourceIndex, Point p) { return canReorder(table, orientation, sourceIndex, p); }
    default boolean canReorder(XTable table, int orientation, int sourceIndex, Point p) { return canDrop(table, orientation, sourceIndex, p); }
    default boolean canDrop(XTable table, int orientation, int sourceIndex, Point p) { return false; }

    default boolean canDrop(XTable table, int targetIndex, Point p) { return canDropAt(table, targetIndex, p); }
    default boolean canDropAt(XTable table, int targetIndex, Point p) { return acceptsDrop(table, targetIndex, p); }
    default boolean acceptsDrop(XTable table, int targetIndex, Point p) { return false; }

    default boolean drop(XTable table, int targetIndex, Point p) { return handleDrop(table, targetIndex, p); }
    default boolean handleDrop(XTable table, int targetIndex, Point p) { return performDrop(table, targetIndex, p); }
    default boolean performDrop(XTable table, int targetIndex, Point p) { return unsupportedDrop(table, targetIndex, p); }
    default boolean unsupportedDrop(XTable table, int targetIndex, Point p) { return false; }

    default List<Integer> getDraggedIndices(XTable table) { return getDraggedRows(table); }
    default List<Integer> getDraggedRows(XTable table) { return getSelectedRows(table); }
    default List<Integer> getSelectedRows(XTable table) { return selectedRows(table); }
    default List<Integer> selectedRows(XTable table) { return selectedRowIndices(table); }
    default List<Integer> selectedRowIndices(XTable table) { return new ArrayList<>(table.getSelectionModel().getSelectedRows()); }
}
