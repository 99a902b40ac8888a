/*
 * Starts a drag when the user drags from a table cell that holds content. It marks the source cell
 * on the table and renders a translucent ghost image of the content. It then hands the content and
 * the grab offset to a CellTransferable. CellDragSourceListener receives the drag-source events
 * for the rest of the drag.
 */
package com.telmelia.gui.print.dnd;

import com.telmelia.gui.print.cell.ContentCell;
import com.telmelia.gui.print.cell.TableView;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.image.BufferedImage;

public class CellDragSource implements DragGestureListener {
    /**
     * Scaled by 0.8 below, so the ghost is drawn at 80% opacity.
     */
    private static final float         FULL_ALPHA = 1.0f;
    private BufferedImage image;
    private TableView     table;
    /**
     * A single listener is created per source and reused for every drag this source starts.
     */
    CellDragSourceListener listener;

    public CellDragSource(TableView table) {
        this.table = table;
        listener = new CellDragSourceListener(table);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        Point mouse = event.getDragOrigin();
        ContentCell from = this.table.getCellAt(mouse);
        // Empty cells and points outside any cell start no drag.
        if (from != null && from.content != null)
        {
            this.table.setDraggedCell(from);
            // A fresh cell is measured and placed at the origin, so the ghost is painted in its
            // own coordinates rather than at the table position.
            ContentCell cell = new ContentCell();
            cell.content = this.table.getContentModel().content;
            Dimension size = cell.measure();
            cell.setBounds(new Rectangle(0,
                                         0,
                                         size.width,
                                         size.height));

            // The image is one pixel wider and taller than the cell, and the clip matches it, so
            // the right and bottom edges of the cell are not cut off.
            this.image = new BufferedImage(cell.getSize().width + 1, cell.getSize().height + 1, BufferedImage.TYPE_4BYTE_ABGR_PRE);
            Graphics2D ghost = (Graphics2D) this.image.getGraphics();
            ghost.setClip(0,
                          0,
                          cell.getSize().width + 1,
                          cell.getSize().height + 1);
            ghost.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   RenderingHints.VALUE_ANTIALIAS_ON);
            ghost.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                                                          FULL_ALPHA * .8f));

            cell.paintCell(ghost,
                           true,
                           false,
                           false,
                           false,
                           false);
            ghost.dispose();

            // Offset of the grab point inside the dragged cell; the drag image is shifted by it
            Point inCellDragPoint = new Point(mouse.x + this.table.getView().getOriginInView().x - from.getOrigin().x,
                                              mouse.y + this.table.getView().getOriginInView().y - from.getOrigin().y);
            CellTransferable t = new CellTransferable(cell.content,
                                                      inCellDragPoint);
            event.getSourceAsDragGestureRecognizer().setSourceActions(DnDConstants.ACTION_COPY_OR_MOVE);
            // With a null cursor the drag source picks its default drag cursor. The negated
            // offset, (-30,-20) in the example, draws the image so the grab point stays under the
            // pointer.
            event.startDrag(null,
                            this.image,
                            new Point(-1 * inCellDragPoint.x,
                                      -1 * inCellDragPoint.y),
                            t,
                            this.listener);
        }
    }

}
