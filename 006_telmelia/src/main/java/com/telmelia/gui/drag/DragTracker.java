package com.telmelia.gui.drag;

import com.telmelia.gui.board3.BoardPanel;
import com.selrenix.xtable.xtable.events.TickEvent;
import com.selrenix.xtable.xtable.events.TickListener;

import java.awt.Point;

public class DragTracker implements TickListener {
    private BoardPanel board;
    
    public DragTracker(BoardPanel board) {
        this.board = board;
    }
    
    @Override
    public void update(TickEvent event) {
        // A negative dragRow means no drag is in progress, so there is nothing to track.
        if (board.dragRow < 0) {
            return;
        }
        Point mousePosition = board.getMousePosition();
        // The position is null while the pointer is outside the board; the last row is kept then.
        if (mousePosition != null) {
            int row = board.getTable().rowAtPoint(board, mousePosition);
            // Repaints only when the hovered row changes.
            if (row != board.dragRow) {
                board.dragRow = row;
                board.repaint();
            }
        }
    }
}
