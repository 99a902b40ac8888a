/*
 * Handles drag-and-drop onto a board panel so that dragged strips can be moved to a new position
 * in the same document. While a drag is over the panel, each event asks
 * StripPasteActions.pasteStrips which action is possible at the index under the cursor. Only a
 * move is accepted, and the panel's dropIndex marker, dragActive flag and auto-scroll timer are
 * updated. On drop, the target is recomputed, mapped from a ScrollLockBoard to its synth board,
 * and passed to moveStrips. The finally block completes the drop and clears the marker on every
 * path.
 */
package com.telmelia.gui.drag;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.boards.ScrollLockBoard;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.fuzdata.strips.VirtualVoidStrip;
import com.telmelia.actions.StripPasteActions;
import com.telmelia.actions.DocumentRights;
import com.telmelia.actions.BoardUtils;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.board3.StripGridModel;
import com.telmelia.transfer.BoardTransferable;
import com.selrenix.base.ui.frame.MainFrame;
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.text.Texts;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Optional;

import javax.swing.SwingUtilities;

/**
 * Drop target that moves dragged strips to a position on the board panel.
 */
public class BoardDropListener implements DropTargetListener {

	private ManagedDoc<FuzDocument> doc;
	private BoardPanel boardPanel;
	/**
	 * Captured once at construction; drop reads the target board through this model, while
	 * updateDragState queries the panel each time.
	 */
	private StripGridModel model;

	public BoardDropListener(ManagedDoc<FuzDocument> doc, BoardPanel boardPanel) {
		this.doc = doc;
		this.boardPanel = boardPanel;
		this.model = boardPanel.getStripModel();
	}

	/**
	 * Shared by dragEnter, dragOver and dropActionChanged: decides accept or reject and refreshes
	 * the panel's drag feedback.
	 */
	private void updateDragState(DropTargetDragEvent dtde) {
		// Reset on every event, so the flag stays true only while the check below keeps confirming
		// it.
		boardPanel.dragActive = false;
		int dropAction;

		if (!DocumentRights.canEdit(boardPanel.getDoc(), boardPanel.getStripModel().getVisibleBoard())) {
			dropAction = DnDConstants.ACTION_NONE;
		} else {
			try {
				if (dtde.isDataFlavorSupported(BoardTransferable.FLAVOR)) {
					BoardTransferable transferable = (BoardTransferable) dtde
							.getTransferable().getTransferData(
									BoardTransferable.FLAVOR);

					// The paste position is one below the grid index; a cursor at grid index 3
					// probes position 2.
					int insertPos = boardPanel.getStripGrid().indexAt(
							boardPanel, dtde.getLocation()) - 1;

					dropAction = StripPasteActions.pasteStrips(
							(FuzDocument) doc.getDoc(), boardPanel
									.getStripModel().getBoard(), transferable,
							dtde.getSourceActions(), Optional.of(insertPos));

					// Marks a drag whose source is a Boneyard that the visible board resolves to
					// through getSynthBoardIfViewBoard.
					if (transferable.getSourceBoard() != null
							&& transferable.getSourceBoard() instanceof Boneyard
							&& boardPanel.getStripModel().getBoard()
									.getSynthBoardIfViewBoard() == transferable
										.getSourceBoard())
						boardPanel.dragActive = true;

				} else {
					dropAction = DnDConstants.ACTION_NONE;
				}

			} catch (UnsupportedFlavorException | IOException ufe) {
				dropAction = DnDConstants.ACTION_NONE;
			}
		}
		
		// A copy or link result from pasteStrips is rejected just like ACTION_NONE.
		if (dropAction == DnDConstants.ACTION_MOVE)
			dtde.acceptDrag(DnDConstants.ACTION_MOVE);
		else
			dtde.rejectDrag();
		
		// The marker uses the raw grid index rather than insertPos; -1 hides it when nothing can
		// be dropped.
		int currentTarget = dropAction != DnDConstants.ACTION_NONE
				? boardPanel.getStripGrid().indexAt(boardPanel, dtde.getLocation())
				: -1;

		// Repaints only when the marker moves, so steady dragging does not repaint on every event.
		if (boardPanel.dropIndex != currentTarget) {
			boardPanel.dropIndex = currentTarget;
			boardPanel.setScrollDirection(1);
			boardPanel.repaint();
		}

		// Restarts auto-scroll whenever the timer is idle; drop is where it gets stopped.
		if (!boardPanel.getScrollTimer().isRunning()) {
			boardPanel.setScrollDirection(1);
			boardPanel.getScrollTimer().start();
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		updateDragState(dtde);
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		updateDragState(dtde);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		updateDragState(dtde);
		boardPanel.repaint();
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		// Hides the marker; the scroll timer is left running.
		boardPanel.dropIndex = -1;
		boardPanel.repaint();
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		// Stops auto-scrolling first, so the board does not shift while the target index is read.
		boardPanel.getScrollTimer().stop();
		boolean accept = false;
		try {
			
			if (!dtde.isDataFlavorSupported(BoardTransferable.FLAVOR))
				return;

			try {
				BoardTransferable transferable = (BoardTransferable) dtde
						.getTransferable().getTransferData(BoardTransferable.FLAVOR);

				int strip = boardPanel.getStripGrid().indexAt(boardPanel,
						dtde.getLocation());
				// Same one-below offset as in updateDragState, so the drop matches what the drag
				// feedback showed.
				strip--;

				int action = StripPasteActions.pasteStrips(
						(FuzDocument) doc.getDoc(), model.getBoard(),
						transferable, dtde.getSourceActions(),
						Optional.of(strip));

				// Returning with accept still false makes the finally block reject the drop.
				if (action == DnDConstants.ACTION_NONE)
					return;

				// Strips from another document are refused; the error dialog is queued with
				// invokeLater so the drop can complete first.
				if ((transferable.getDocument() != doc.getDoc())) {
					SwingUtilities.invokeLater(() -> {
						MainFrame.showError(DialogOption.forDoc(doc),
								"Bitte Import für Transfer zwischen Dokumenten verwenden!",
								Texts.dialogTitle("Verschieben"), 2);
					});
					return;
				}

				Board srcBoard = model.getBoard();

				// Translates a view position into the synth board by locating the strip object. A
				// virtual void slot is replaced by the strip after it. A position past the end
				// appends at the synth board's end.
				if (srcBoard instanceof ScrollLockBoard) {
					if (strip < srcBoard.stripCount()) {
						Strip stripAt = srcBoard.getStrip(strip);
						if (stripAt instanceof VirtualVoidStrip)
							stripAt = srcBoard.getStrip(strip + 1);
						srcBoard = srcBoard.getSynthBoardIfViewBoard();
						strip = srcBoard.indexOf(stripAt);

					} else {
						srcBoard = srcBoard.getSynthBoardIfViewBoard();
						strip = srcBoard.stripCount();
					}
				}

				// Valid targets run from 0 to stripCount inclusive; the exception lands in the
				// Throwable handler below.
				if (strip < 0 || strip > srcBoard.stripCount()) {
					throw new IllegalArgumentException("Zielposition " + strip
							+ " ist ungültig.");
				}

				boolean changeRotation = false;

				Board srcSynthBoard = transferable.getSourceBoard()
						.getSynthBoardIfViewBoard();
				Board destSynthBoard = srcBoard.getSynthBoardIfViewBoard();
				NormalBoard srcNormalBoard = BoardUtils.newNormalBoard(
						(FuzDocument) doc.getDoc(), srcSynthBoard);
				NormalBoard destNormalBoard = BoardUtils.newNormalBoard(
						(FuzDocument) doc.getDoc(), destSynthBoard);
				
				// Rotation changes only when source and destination resolve to the same non-null
				// NormalBoard instance.
				if (srcNormalBoard != null
						&& srcNormalBoard == destNormalBoard)
					changeRotation = true;

				StripPasteActions.moveStrips(doc, transferable.getSourceBoard(),
						transferable.getStrips(), srcBoard, strip,
						changeRotation, true, false);
				accept = true;

			} catch (ManagedDocException mde) {
				// Errors without a message are rejected silently by the finally block.
				if (mde.getMessage() != null) {
					SwingUtilities.invokeLater(() -> {
						MainFrame.showError(DialogOption.forDoc(doc), mde.getMessage(),
								Texts.dialogTitle("Verschieben"), 2);
					});
				}
			} catch (Throwable t) {
				// Rejects and clears the marker here before returning; the finally block then
				// repeats the rejection.
				t.printStackTrace();
				dtde.rejectDrop();
				dtde.dropComplete(false);
				boardPanel.dropIndex = -1;
				boardPanel.repaint();

				return;
			}

		} finally {
			if (accept) {
				dtde.acceptDrop(DnDConstants.ACTION_MOVE);
				dtde.dropComplete(true);
				boardPanel.dropIndex = -1;
				boardPanel.repaint();
			} else {
				dtde.rejectDrop();
				dtde.dropComplete(false);
				boardPanel.dropIndex = -1;
				boardPanel.repaint();
			}
		}
	}
}
