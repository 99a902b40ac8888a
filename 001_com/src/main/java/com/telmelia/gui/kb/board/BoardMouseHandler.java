/*
 * Turns mouse activity over the board table into hover tracking and board commands. Moving or
 * entering records the cell under the pointer, and it repaints only when the row or column
 * changes; leaving clears it. A left press acts on the board of the hit row. Column 0 selects that
 * board as the middle board and pins it if it was already a cached middle board. Column 2 opens a
 * popup for it at the cell's bounds.
 */
package com.telmelia.gui.kb.board;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.actions.CategoryRepository;
import com.telmelia.actions.BoardActions;
import com.telmelia.gui.popup.BoardPopup;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CellPosition;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class BoardMouseHandler extends MouseAdapter
{
    BoardHost host;
    ManagedDoc<FuzDocument> managedDoc;
    FuzDocument doc;
    /**
     * Cell under the pointer, or null once the pointer has left; mouseMoved compares against it to
     * avoid needless repaints.
     */
    CellPosition hover = null;
    
    public BoardMouseHandler(BoardHost host)
    {
        super();
        this.host = host;
        this.managedDoc = host.managedDoc;
        this.doc = managedDoc.getDoc();
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        CellPosition cursor = host.cursorAt(e.getPoint());
        if ((hover == null)
            || (hover.row != cursor.row)
            || (hover.column != cursor.column)) {
            hover = cursor;
            host.repaint();
        }
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        hover = null;
        host.repaint();
    }


    @Override
    public void mouseEntered(MouseEvent e)
    {
        // Entering is handled as a move, so the hover cell is set at once.
        mouseMoved(e);
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // Presses locate the cell with hitTest, while hovering uses cursorAt.
        CellPosition cursor = host.hitTest(e.getPoint());
        NamedBoard board = host.getBoardModel().getBoardAt(cursor.row);
        if (SwingUtilities.isLeftMouseButton(e)
            && board != null) {
            switch (cursor.column) {

                case 0:

                    // Read before selectMiddle runs, so pinning depends on the cache as it stood
                    // before this click.
                    boolean cachedBoard = CategoryRepository.prefsFor(managedDoc).cachedMiddleBoards.contains(board);
                    BoardActions.selectMiddle(managedDoc, board);
                    if (cachedBoard) BoardActions.pinBoard(managedDoc, board);
                    break;
                case 2:
                    // The popup opens only for a board visible to the current user; otherwise the
                    // click does nothing.
                    if ((board != null)
                        && board.itemVisibleForCurrentUser(managedDoc)) {
                        Rectangle rect = host.cellBounds(cursor.row,cursor.column);
                        new BoardPopup(host,
                                managedDoc,
                                rect, 
                                host,
                                board).setVisible(true);
                    }
                    break;
            }
        }
    }
}
