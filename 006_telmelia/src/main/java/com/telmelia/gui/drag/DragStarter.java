/*
 * Starts a drag when the AWT drag-gesture recognizer fires on a board panel. It checks that the
 * pressed row is one of the board's listed rows and that CommentRules allow the drag, then paints
 * those rows cell by cell into an offscreen image. It wraps the document, the selected items and
 * the rows in a BoardTransferable and starts a move drag that shows the image. The cursor listener
 * is built once in the constructor, and the image field is replaced each time a gesture gets as
 * far as painting.
 */
package com.telmelia.gui.drag;

import com.telmelia.actions.CommentRules;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.board3.StripGridModel;
import com.telmelia.gui.paint.HighlightRenderer;
import com.telmelia.transfer.BoardTransferable;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.tools.CollectionUtils2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

public class DragStarter implements DragGestureListener {

    /**
     * Opacity of the drag image and scale factor for placing cells; at 1.0 the rounded x, y, width
     * and height equal their integer inputs, so an x of 120 stays 120.
     */
    private static final float ALPHA = 1.0f;

    private BoardPanel board;
    private StripGridModel model;
    /**
     * Built once per starter from the same board and passed as the drag source listener to every
     * drag started here.
     */
    private CursorDragListener cursorListener;
    private ManagedDoc<FuzDocument> doc;
    private BufferedImage dragImage;

    /**
     * Creates a new instance of DragStarter
     */
    public DragStarter(ManagedDoc<FuzDocument> doc, BoardPanel board) {
        this.board = board;
        model = board.getModel();
        cursorListener = new CursorDragListener(board);
        this.doc = doc;
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent e) {


        // An empty selection aborts the gesture only when the board reports it can drag; otherwise
        // the selection count is not checked.
        if (board.canDrag()) {
            if (board.getSelectionCount() == 0) {
                return;
            }
        }


        Point start = new Point(e.getDragOrigin());
        Point end = start;

        // end ends up as the point of the last mouse event recorded in the gesture, or stays the
        // origin if none of the events is a mouse event.
        for (Iterator<InputEvent> iter = e.iterator(); iter.hasNext();) {
            InputEvent evt = iter.next();
            if (evt instanceof MouseEvent) {
                end = ((MouseEvent) evt).getPoint();
            }
        }
        int horDiff = Math.abs(start.x - end.x);
        int vertDiff = Math.abs(start.y - end.y);

        int row = board.getRowAt(start);
        // Row 0 under the drag origin cancels the drag.
        if (row == 0) {
            return;
        }

        List<Integer> rows = board.getRowList().getRows();

        // The pressed row must be one of the board's listed rows, which are also the rows painted
        // and transferred.
        if (!rows.contains(row)) {
            return;
        }

        if (!CommentRules.isAllowed(board)) {
            return;
        }


        // Create image for drag-display
        int totalHeight = 0;
        // Adds up the height of each listed row, so three rows of 20 pixels give 60, and the image
        // becomes 66 high and 506 wide after the 3-pixel insets.
        for (int r : rows) {
            totalHeight += model.getRowHeight(r);
        }

        Insets i = new Insets(3, 3, 3, 3);
        dragImage = new BufferedImage(
                500 + i.left + i.right,
                totalHeight + i.top + i.bottom,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) dragImage.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);


        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ALPHA));
        g2.setColor(Color.darkGray);
        g2.fillRoundRect(0, 0, dragImage.getWidth(), dragImage.getHeight(), 5, 5);
        g2.translate(i.left, i.top);

        int y = 0;
        for (int r : rows) {
            int x = 0;
            int ht = model.getRowHeight(r);
            // Cells are drawn left to right, each into its own image sized to the column width and
            // row height, then drawn at the running x offset; g2 was translated by the insets, so
            // cell coordinates start at 0,0.
            for (int spCol = 0; spCol < board.getColumns().getCount(); spCol++) {
                int wd = model.getColumnWidth(board.getColumns().getItem(spCol));
                BufferedImage img = new BufferedImage(wd, ht, BufferedImage.TYPE_4BYTE_ABGR);
                Graphics2D g = (Graphics2D) img.getGraphics();
                ((HighlightRenderer) board.getRenderer()).render(board, g, model.getCell(r, spCol), r, spCol, wd,
                        ht,
                        false, false);
                g2.drawImage(img, Math.round(x * ALPHA), Math.round(y * ALPHA),
                        Math.round(wd * ALPHA), Math.round(ht * ALPHA), null);
                g.dispose();
                x += wd;

            }
            y += ht;
        }
        g2.translate(-i.left, -i.top);
        g2.dispose();

        CollectionUtils2.fill(rows, -1);

        BoardTransferable bt = new BoardTransferable(doc.getDoc(),
                model.getSelectedItems(),
                rows);
        DragGestureRecognizer r = e.getSourceAsDragGestureRecognizer();

        boolean canMove = CommentRules.canMove(board);
        boolean canCopy = CommentRules.canCopy(board);
        // If the rules allow neither moving nor copying, no drag starts, even though the image is
        // already built.
        if (!canMove && !canCopy) {
        	return;
        }
        
        // Only the move action is offered, even when copying alone is allowed; the image is held
        // 10 pixels right of and below its top-left corner.
        r.setSourceActions(DnDConstants.ACTION_MOVE);
        e.startDrag(Cursor.getDefaultCursor(), dragImage,
                new Point(10, 10), bt, cursorListener);

    }

}
