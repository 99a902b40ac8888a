/*
 * On each table event during a drag, moves the board's drag row to the row under the mouse,
 * repainting only when that row changes.
 */
package com.telmelia.gui.drag;

import com.telmelia.gui.board3.BoardPanel;
import com.selrenix.swing.table.event.TableEvent;
import com.selrenix.swing.table.event.TableListener;

import java.awt.Point;

public class DragTracker implements TableListener {
    private BoardPanel board;
    
    public DragTracker(BoardPanel board) {
        this.board = board;
    }
    
    @Override
    public void update(TableEvent event) {
        // A negative drag row means no drag is active.
        if (board.dragRow < 0) {
            return;
        }
        Point mousePosition = board.getMousePosition();
        // This is null when the pointer is outside the board, which leaves the drag row unchanged.
        if (mousePosition != null) {
            int row = board.getTable().rowAtPoint(board, mousePosition);
            if (row >= 0 && row != board.dragRow) {
                board.dragRow = row;
                board.repaint();
            }
        }
    }
}
