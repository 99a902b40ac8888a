/*
 * Handles drag-and-drop onto the print layout editor, letting content items be dropped into
 * template cells. Each drag enter, move or action change runs updateDrag. It checks the content
 * flavor, finds the target cell and insertion index with findCell, and asks the cell's handler
 * whether it takes the content, storing the answer in acceptsDrag. dragEnter and dragOver then
 * move the drop caret only when the drag is accepted. updateDrag also starts the editor's scroll
 * timer, which dragExit stops. On drop the cell lookup is repeated and the content is pasted
 * either as a template or as copied or moved content.
 */
package com.telmelia.gui.print.drop;

import com.telmelia.actions.PrintLayouts;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.gui.print.editor.CellBox;
import com.telmelia.gui.print.editor.PrintLayoutEditor;
import com.selrenix.tools.CellInfo;

import java.awt.Point;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DropTargetHandler implements DropTargetListener {

    /**
     * Editor that supplies cell geometry, layout, selection and drag origin, and that receives the
     * drop caret and drop state.
     */
    private PrintLayoutEditor editor;
    /**
     * Result of the last updateDrag call; dragEnter and dragOver read it right after calling
     * updateDrag.
     */
    private boolean acceptsDrag = false;

    /**
     * Offset subtracted from every pointer location before hit testing; both the accepted and the
     * rejected drop reset it to zero.
     */
    private Point grabOffset = new Point(0, 0);

    public DropTargetHandler(PrintLayoutEditor editor) {
        this.editor = editor;
    }

    // 1 = copy only, 2 = move only, 3 = any other combination of source actions
    private int toDropMode(int dragAction) {
        // Values match DnDConstants ACTION_COPY, ACTION_MOVE and ACTION_COPY_OR_MOVE, so the
        // result can go straight to acceptDrop. For example, source actions 3 fall through both
        // checks and stay 3; this method never yields 0.
        int dropMode = 3;
        if (dropMode == 3) {
            if (dragAction == 1) {
                dropMode = 1;
            }
            if (dragAction == 2) {
                dropMode = 2;
            }
        }
        return dropMode;
    }

    private void updateDrag(DropTargetDragEvent event) {
        // Zero means the content flavor is absent; a supported flavor always leads to 1, 2 or 3.
        int dropMode = 0;
        if (event.isDataFlavorSupported(Flavors.CONTENT_FLAVOR)) {
            dropMode = toDropMode(event.getSourceActions());
        }
        try {
            // Read even when the flavor check failed; an unsupported flavor throws here and
            // reaches the rejection in the catch below.
            Object transferData = event.getTransferable().getTransferData(Flavors.CONTENT_FLAVOR);
            Content draggedContent = (Content) transferData;

            DropCaret dropCaret = findCell(event.getLocation());
            if (dropCaret != null && dropCaret.cell != null) {
                // The template source picks the handler that owns the cell, and that handler
                // decides whether the dragged content fits.
                if (PrintLayouts.findHandler(editor.getTemplateSource(), dropCaret.cell).acceptsContent(draggedContent)) {
                    if (dropMode == 0) {
                        event.rejectDrag();
                        acceptsDrag = false;
                    } else {
                        acceptsDrag = true;
                        if (dropMode == 2) {
                            event.acceptDrag(DnDConstants.ACTION_MOVE);
                        } else if (dropMode == 1) {
                            event.acceptDrag(DnDConstants.ACTION_COPY);
                        } else {
                            // With both copy and move allowed, the user's current drop action is
                            // kept.
                            event.acceptDrag(event.getDropAction());
                        }
                    }
                } else {
                    // the cell's handler does not accept this type of content
                    event.rejectDrag();
                    acceptsDrag = false;
                }
            } else {
                // no valid drop cell
                event.rejectDrag();
                acceptsDrag = false;
            }
        } catch (UnsupportedFlavorException | IOException e1) {
            event.rejectDrag();
            acceptsDrag = false;
        }
        // Started only if not already running, so repeated dragOver calls leave the timer alone.
        if (!editor.getScrollTimer().isRunning()) {
            editor.setDropState(1);
            editor.getScrollTimer().start();
        }
    }

    private DropCaret findCell(Point p) {
        // Copied so the translate below does not shift the caller's event point.
        p = new Point(p);
        p.translate(-grabOffset.x, -grabOffset.y);
        CellInfo o = editor.getCellInfo(p);
        // Rows below the fixed grid rows map to template cells, so o.row minus gridRows.length is
        // the cell index; points in the grid rows or off a page give no caret.
        if (o.page >= 0 && o.row >= 0 && o.row >= PrintLayoutEditor.gridRows.length) {
            Object rowObj = editor.getLayout().getRow(o.page);
            if (!(rowObj instanceof TemplateRow)) return null;
            TemplateRow row = (TemplateRow) rowObj;
            TemplateCell cell = row.cells.get(o.row - PrintLayoutEditor.gridRows.length);
            // Default insertion point is after the last item, used when the point hits no box or
            // the cell is empty.
            int index = cell.contents.size();
            for (int i = 0; i < cell.contents.size(); i++) {
                Content c = cell.contents.get(i);
                Content cleft = null, cright = null;
                if (i > 0) cleft = cell.contents.get(i - 1);
                if (i + 1 < cell.contents.size()) cright = cell.contents.get(i + 1);
                CellBox b = editor.getBox(c);
                CellBox left = editor.getBox(cleft);
                CellBox right = editor.getBox(cright);

                // ignore a left/right box that lies on a different line than the current one
                if (left != null && left.getTop() != b.getTop()) {
                    left = null;
                }
                if (right != null && right.getTop() != b.getTop()) {
                    right = null;
                }

                int orient = cell.rotation;
                Point p2;
                // For cells turned 90 or 270 degrees the axes are swapped, so the same
                // along-the-line test works on rotated text.
                if (orient == 90 || orient == 270) {
                    p2 = new Point(p.y, p.x);
                } else {
                    p2 = new Point(p.x, p.y);
                }
                // Accepts either order of top and bottom, so a box whose top coordinate exceeds
                // its bottom still matches.
                if (p2.y >= b.getTop() && p2.y <= b.getBottom()
                        || p2.y <= b.getTop() && p2.y >= b.getBottom()) {
                    // p is within the vertical extent of the current box
                    if (orient <= 90) {
                        // normal text direction (left to right)
                        if ((left == null || p2.x >= left.getCenterX()) && (right == null || p2.x < right.getCenterX())) {
                            // p is right of (or at the center of) the left box, and left of the center of the right box
                            if (p2.x < b.getCenterX()) {
                                // Example: left center 20, box center 50, right center 80; x 40
                                // lies in this box's slot left of its center, so the caret goes
                                // before the item, while x 60 gives i + 1.
                                index = i;
                                break;
                            } else {
                                index = i + 1;
                                break;
                            }
                        }
                    } else {
                        // reversed text direction (right to left)
                        if ((left == null || p2.x <= left.getCenterX()) && (right == null || p2.x > right.getCenterX())) {
                            // p is left of (or at the center of) the left box, and right of the center of the right box
                            if (p2.x > b.getCenterX()) {
                                // Mirrored case: right of this box's center means before it in
                                // reading order.
                                index = i;
                                break;
                            } else {
                                index = i + 1;
                                break;
                            }
                        }
                    }
                }
            }


            // index ranges from 0 to the content count inclusive.
            return new DropCaret(cell, index);
        }
        return null;
    }

    @Override
    public void dragEnter(DropTargetDragEvent event) {
        updateDrag(event);
        if (acceptsDrag) {
            DropCaret dropCaret = findCell(event.getLocation());
            // Only an accepted position moves the caret.
            editor.setDropCaret(dropCaret);
        }
    }

    @Override
    public void dragOver(DropTargetDragEvent event) {
        updateDrag(event);
        if (acceptsDrag) {
            DropCaret dropCaret = findCell(event.getLocation());
            editor.setDropCaret(dropCaret);
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent event) {
        // A changed action can switch between copy and move, so acceptance is recomputed; the
        // caret is not moved here.
        updateDrag(event);
        editor.repaint();
    }

    @Override
    public void dragExit(DropTargetEvent event) {
        // Leaving the editor ends auto scrolling and hides the caret.
        editor.getScrollTimer().stop();
        editor.setDropCaret((DropCaret) null);
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        try {
            DropCaret dropCaret = findCell(event.getLocation());

            // Only local transfers are taken; the move path reads its source cell from the
            // editor's own drag origin.
            if (dropCaret != null && event.isDataFlavorSupported(Flavors.CONTENT_FLAVOR) && event.isLocalTransfer()) {
                try {
                    Object transferData = event.getTransferable().getTransferData(Flavors.CONTENT_FLAVOR);
                    Content draggedContent = (Content) transferData;

                    int dropMode = toDropMode(event.getSourceActions());

                    if (dropMode != 0) {
                        boolean copy;
                        if (dropMode == 3) {
                            // Example: sources allow 3 and the user's action is ACTION_COPY (1),
                            // so the content is copied; any other action moves it.
                            copy = event.getDropAction() == DnDConstants.ACTION_COPY;
                        } else {
                            copy = (dropMode == 1);
                        }
                        // Acceptance and completion are signalled before pasting, so the paste
                        // runs after the drag system is told the drop succeeded.
                        event.acceptDrop(dropMode);
                        editor.setDropCaret((DropCaret) null);
                        event.dropComplete(true);
                        grabOffset.setLocation(0, 0);

                        // Template content goes through pasteTemplate; other content is pasted
                        // from the cell at the drag origin row, copied or moved as decided above.
                        if (draggedContent.isTemplateForTemplate()) {
                            PrintLayouts.pasteTemplate(editor.getPrintLayout(), dropCaret.cell, dropCaret.index, draggedContent, editor.getSelection(), editor);
                        } else {
                            TemplateCell oldCell = editor.getCell(editor.getDragOrigin().rowIndex);
                            PrintLayouts.pasteContent(editor.getPrintLayout(), oldCell, editor.getDragOrigin().rowIndex, dropCaret.cell, dropCaret.index, copy, editor.getSelection());
                        }
                        return;
                    }
                } catch (UnsupportedFlavorException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Throwable t) {
            // Any failure, including one during the paste, is logged and then falls through to the
            // rejection steps.
            Logger.getLogger(DropTargetHandler.class.getName()).log(Level.SEVERE, "Error in Drop: ", t);
        }
        // Reached when there is no caret, the flavor is missing, the transfer is not local, or
        // reading the data failed.
        event.rejectDrop();
        event.dropComplete(false);
        grabOffset.setLocation(0, 0);
        editor.setDropCaret((DropCaret) null);
        editor.repaint();
    }

}
