/*
 * Accepts board strips dragged onto a board panel and pastes them into the boneyard of the normal
 * board behind the panel's current board. dragEnter, dragOver and dropActionChanged all run one
 * check that accepts or rejects the drag, sets the panel highlight to match and starts a one-shot
 * timer that refreshes the board. dragExit and drop both stop that timer and clear the highlight.
 * drop checks the allowed action again through StripPasteActions, chooses copy or move, and its
 * finally block ends the drop whether or not the paste succeeded.
 */
package com.telmelia.gui.board5;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.BoardRules;
import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.DocumentPrefsHelper;
import com.telmelia.actions.StripPasteActions;
import com.telmelia.transfer.BoardTransferable;
import com.selrenix.common.swing.dialogs.Dialogs;
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class BoardDropListener implements DropTargetListener {
    private ManagedDoc<FuzDocument> doc;
    private BoardPanel panel;
    // Fires once after the drag has hovered over the panel for a second
    private Timer hoverTimer = new Timer(1000, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            BoardActions2.refreshBoard(doc, true);
        }
    });

    public BoardDropListener(ManagedDoc<FuzDocument> doc, BoardPanel panel) {
        this.doc = doc;
        this.panel = panel;
        // The timer fires once per start, but updateDrag restarts it whenever it is idle, so a
        // drag that keeps hovering refreshes the board about once a second.
        hoverTimer.setRepeats(false);
    }

    /**
     * Only returns ACTION_NONE or ACTION_COPY_OR_MOVE here, and any failure reading the transfer
     * data counts as ACTION_NONE.
     */
    private void updateDrag(DropTargetDragEvent dtde) {
        int suggestedAction = DnDConstants.ACTION_NONE;

        try {
            if (dtde.isDataFlavorSupported(BoardTransferable.FLAVOR)) {
                BoardTransferable transfer = (BoardTransferable) dtde.getTransferable().getTransferData(BoardTransferable.FLAVOR);
                transfer.getStrip();
                Board board = transfer.getBoard();
                FuzWindowPrefs prefs = DocumentPrefsHelper.prefsFor(doc);
                // When the rules treat the cached middle board as a middle board, every drag is
                // rejected, whatever board it comes from.
                if (BoardRules.rulesFor(doc).isMiddleBoard(prefs.cachedMiddleBoard)) {
                    suggestedAction = DnDConstants.ACTION_NONE;
                } else if (board instanceof AutoBoard) {
                    suggestedAction = DnDConstants.ACTION_NONE;
                } else if (board instanceof Boneyard) {
                    suggestedAction = DnDConstants.ACTION_NONE;
                } else if (transfer.getDocument() != doc.getDoc()) {
                    suggestedAction = DnDConstants.ACTION_NONE;
                } else {
                    // Reached only for a strip from a board that is neither an AutoBoard nor a
                    // Boneyard and that belongs to this same document.
                    suggestedAction = DnDConstants.ACTION_COPY_OR_MOVE;
                }

            }
        } catch (UnsupportedFlavorException ex) {
            suggestedAction = DnDConstants.ACTION_NONE;
        } catch (IOException ex) {
            suggestedAction = DnDConstants.ACTION_NONE;
        }

        if (suggestedAction == DnDConstants.ACTION_NONE) {
            dtde.rejectDrag();
        } else if (suggestedAction == DnDConstants.ACTION_MOVE) {
            dtde.acceptDrag(DnDConstants.ACTION_MOVE);
        } else if (suggestedAction == DnDConstants.ACTION_COPY) {
            dtde.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            // For ACTION_COPY_OR_MOVE the user's current drop action is accepted unchanged, so a
            // modifier key still picks copy or move.
            dtde.acceptDrag(dtde.getDropAction());
        }

        // The timer is started only for accepted drags and is left alone while it runs, so a
        // steady hover is not pushed back by each dragOver.
        if (suggestedAction != DnDConstants.ACTION_NONE && !hoverTimer.isRunning()) {
            hoverTimer.start();
        }

        panel.setDragHighlight(suggestedAction != DnDConstants.ACTION_NONE);
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        updateDrag(dtde);
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        updateDrag(dtde);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
        updateDrag(dtde);
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
        panel.setDragHighlight(false);
        hoverTimer.stop();
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {

        boolean success = false;
        boolean accepted = false;
        try {
            if (!dtde.isDataFlavorSupported(BoardTransferable.FLAVOR)) {
                return;
            }
            // The flag records the accept so that finally does not also call rejectDrop on a drop
            // that was already accepted.
            dtde.acceptDrop(dtde.getDropAction());
            accepted = true;

            BoardTransferable transfer = null;
            try {
                transfer = (BoardTransferable) dtde.getTransferable().getTransferData(BoardTransferable.FLAVOR);

                // The action is checked against the synthesized board when the panel shows a view
                // board, and against the actions the drag source offers.
                int action = StripPasteActions.allowedDropAction((FuzDocument) doc.getDoc(), panel.getController().boardContext.getBoardHolder().getBoardModel().getSynthBoardIfViewBoard(), transfer, dtde.getSourceActions());
                if (action != DnDConstants.ACTION_NONE && transfer.getDocument() == doc.getDoc()) {
                    Board current = panel.getController().boardContext.getBoardHolder().getBoardModel().getSynthBoardIfViewBoard();
                    NormalBoard nb = BoardUtils.normalBoardFor((FuzDocument) doc.getDoc(), current);
                    // Without a normal board there is no boneyard to paste into, so the drop ends
                    // as failed in finally.
                    if (nb == null) {
                        return;
                    }
                    // With both actions allowed, the user's chosen drop action decides
                    boolean copy;
                    if (action == DnDConstants.ACTION_COPY_OR_MOVE) {
                        // For example, an allowed ACTION_COPY_OR_MOVE with a drop action of
                        // ACTION_COPY gives copy; any other drop action gives a move.
                        copy = dtde.getDropAction() == DnDConstants.ACTION_COPY;
                    } else {
                        copy = action == DnDConstants.ACTION_COPY;
                    }

                    // Using the strip count as the position puts the strip after the last one, so
                    // a boneyard holding 3 strips receives it at position 3.
                    int side = nb.boneyard.stripCount();
                    StripPasteActions.paste(doc, transfer.getBoard(), transfer.getStrip(), nb.boneyard, side, !copy, true, false);
                    success = true;
                }
            } catch (ManagedDocException ex) {
                // The dialog is queued for later on the event thread, and an exception without a
                // message is dropped without any notice to the user.
                if (ex.getMessage() != null) {
                    SwingUtilities.invokeLater(() -> Dialogs.showMessage(DialogOption.parentFor(doc), ex.getMessage(), Messages.get("Verschieben"), 2));
                }
            } catch (UnsupportedFlavorException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (Throwable th) {
            // Any other error is only logged; finally still completes the drop as failed and
            // clears the highlight.
            Logger.getLogger(BoardDropListener.class.getName()).log(Level.SEVERE, "Error in Drop: ", th);
        } finally {
            // Every exit ends the drop here, including the early returns for an unsupported flavor
            // or a null normal board. Anything short of a completed paste is reported as failed,
            // and rejected if it was not yet accepted.
            if (success) {
                dtde.dropComplete(true);
            } else {
                if (!accepted) {
                    dtde.rejectDrop();
                }
                dtde.dropComplete(false);
            }
            hoverTimer.stop();
            panel.setDragHighlight(false);
        }
    }
}
