// Stand-in for the maker's library (com.selrenix.rest.gui.calendar): written from this project's callers.
package com.selrenix.rest.gui.calendar;

import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.dnd.DropHandler;

import java.awt.Point;

/**
 * Which calendar rows may be dragged, and where they may be dropped: by default any calendar row (a drag
 * starting in the header row would move columns, which a calendar table has none to), anywhere; subclasses
 * veto. A dropped row's calendar is handed to the table's calendar move listeners.
 */
public class CalTableDragPolicy implements DropHandler {

    public boolean canDrag(XTable table, int orientation, int sourceIndex, Point mousePointInComponent) {
        return orientation == XTable.VERTICAL;
    }

    public boolean canDrop(XTable table, int targetIndex, Point mousePointInComponent) {
        return true;
    }

    /** The dragged calendar goes before the calendar of the target row (both counted without the header row). */
    @Override
    public boolean drop(XTable table, int targetIndex, Point p) {
        CalTable calTable = (CalTable) table;
        int header = calTable.getCalTableModel().getHeaderRowCount();
        calTable.fireCalendarMoved(calTable.toModelRow(table.getDragSourceIndex()) - header, targetIndex - header);
        return true;
    }
}
