/*
 * Tracks the drag on the source side: it repaints the table on each enter, move or action change
 * and clears the dragged-cell mark when the drag ends. The same cursor is set again on each of
 * those events.
 */
package com.telmelia.gui.print.dnd;

import com.telmelia.gui.print.cell.ContentCell;
import com.telmelia.gui.print.cell.TableView;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class CellDragSourceListener implements DragSourceListener {
    private TableView table;


    public CellDragSourceListener(TableView table) {
        this.table = table;
    }

    @Override
    public void dragEnter(DragSourceDragEvent event) {
        this.table.repaint();
        // Sets the context's current cursor again, so the cursor stays unchanged during the drag.
        event.getDragSourceContext().setCursor(event.getDragSourceContext().getCursor());
    }

    @Override
    public void dragOver(DragSourceDragEvent event) {
        this.table.repaint();
        event.getDragSourceContext().setCursor(event.getDragSourceContext().getCursor());
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent event) {
        this.table.repaint();
        event.getDragSourceContext().setCursor(event.getDragSourceContext().getCursor());
    }

    @Override
    public void dragExit(DragSourceEvent event) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent event) {
        // Runs whether the drop succeeded or not, so the source cell is always unmarked after a
        // drag.
        this.table.setDraggedCell((ContentCell) null);
        this.table.repaint();
    }

}
