/*
 * Keeps the drag cursor fixed for one board panel's drag on the source side. Each drag event
 * re-applies the context's current cursor. When the drag ends, the board's drag tracker is
 * stopped, and after a failed drop the board is refocused and repainted.
 */
package com.telmelia.gui.drag;

import com.telmelia.gui.board3.BoardPanel;

import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Keeps the current drag cursor throughout the drag.
 */
public class CursorDragListener implements DragSourceListener {
    private BoardPanel board;
    
    public CursorDragListener(BoardPanel board) {
        this.board = board;
    }
    
    @Override
    public void dragEnter(DragSourceDragEvent event) {
        DragSourceContext ctx = event.getDragSourceContext();
        // A non-null cursor turns off the context's default switching by drop action, so the
        // cursor stays put. The three handlers below repeat this call.
        ctx.setCursor(ctx.getCursor());
    }
    
    @Override
    public void dragOver(DragSourceDragEvent event) {
        DragSourceContext ctx = event.getDragSourceContext();
        ctx.setCursor(ctx.getCursor());
    }
    
    @Override
    public void dropActionChanged(DragSourceDragEvent event) {
        DragSourceContext ctx = event.getDragSourceContext();
        ctx.setCursor(ctx.getCursor());
    }
    
    @Override
    public void dragExit(DragSourceEvent event) {
        DragSourceContext ctx = event.getDragSourceContext();
        ctx.setCursor(ctx.getCursor());
    }
    
    /**
     * Runs when the drag is finished.
     */
    @Override
    public void dragDropEnd(DragSourceDropEvent event) {
        board.getDragTracker()
                .stop();
        // The tracker is stopped whatever the outcome. Only a failed drop needs the board
        // refocused and redrawn.
        if (!event.getDropSuccess()) {
            board.requestFocusInWindow();
            board.repaint();
        }
    }
}
