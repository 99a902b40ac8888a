/*
 * Handles drag and drop of strips onto a board tab. Every drag event recomputes whether the strips
 * may go onto the tab's board, accepts or rejects the drag, highlights the tab and starts a
 * one-shot timer that after a second makes the tab's board the middle board. On drop it checks the
 * mode again, refuses strips from another document with a message, and appends the strips to the
 * end of the board by moving or copying them. The finally block completes or rejects the drop on
 * every path, early returns included.
 */
package com.telmelia.gui.boardbar;

import com.telmelia.clipboard.StripTransferable;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.StripTransferController;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.Strip;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.ActionException;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.CollectionUtils2;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class BoardTabDropListener implements DropTargetListener {

	private ManagedDoc<FuzDocument> doc;
	private BoardTab tab;
	// Shows the tab's board in the middle after hovering over it for a second.
	private Timer hoverTimer = new Timer(1000, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ae) {
			FuzWindowController.setMiddleBoard(doc, tab.getBoard());
		}
	});
	
	public BoardTabDropListener(ManagedDoc<FuzDocument> argCtrl, BoardTab tab) {
		doc = argCtrl;
		this.tab = tab;
		// Fires once per start; otherwise it would set the middle board again every second while
		// the drag stays.
		hoverTimer.setRepeats(false);
	}

	/**
	 * Rejects when the flavor is missing or unreadable, the tab is already selected, the strips
	 * include a start marker or day break, or the controller returns no mode.
	 */
	private void updateDropFeedback(DropTargetDragEvent dtde) {
		int dropMode = DnDConstants.ACTION_NONE;

		try {
			if (dtde.isDataFlavorSupported(StripTransferable.FLAVOR)) {
				StripTransferable data = (StripTransferable) dtde
						.getTransferable().getTransferData(
								StripTransferable.FLAVOR);
				List<Strip> strips = data.getStrips();
				if (tab.isSelected()) {
					dropMode = DnDConstants.ACTION_NONE;
				} else if (CollectionUtils2.containsInstanceOf(strips,
						new Class[]{StartMarkerStrip.class, DayBreakStrip.class})) {
					dropMode = DnDConstants.ACTION_NONE;
				} else {

					dropMode = StripTransferController.getDropMode(
							(FuzDocument) doc.getDocument(), tab.getBoard(),
							data, dtde.getSourceActions());
				}
			}
		} catch (UnsupportedFlavorException ex) {
			dropMode = DnDConstants.ACTION_NONE;
		} catch (IOException ex) {
			dropMode = DnDConstants.ACTION_NONE;
		}

		// MOVE and COPY are accepted as such; any other mode, such as copy-or-move, accepts
		// whichever action the user currently has.
		if (dropMode == DnDConstants.ACTION_NONE) {
			dtde.rejectDrag();
		} else if (dropMode == DnDConstants.ACTION_MOVE) {
			dtde.acceptDrag(DnDConstants.ACTION_MOVE);
		} else if (dropMode == DnDConstants.ACTION_COPY) {
			dtde.acceptDrag(DnDConstants.ACTION_COPY);
		} else {
			dtde.acceptDrag(dtde.getDropAction());
		}

		// Repeated drag-over events do not restart a running timer, so the second counts from the
		// first accepted event.
		if (dropMode != DnDConstants.ACTION_NONE) {
			if (!hoverTimer.isRunning()) {
				hoverTimer.start();
			}
		}

		tab.setHighlighted(dropMode != DnDConstants.ACTION_NONE);
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		updateDropFeedback(dtde);
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		updateDropFeedback(dtde);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		updateDropFeedback(dtde);
	}

	/**
	 * Stopping the timer here means leaving within a second does not switch the middle board.
	 */
	@Override
	public void dragExit(DropTargetEvent dte) {
		tab.setHighlighted(false);
		hoverTimer.stop();
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		// Stopped first so dropping within the second does not also switch the middle board.
		hoverTimer.stop();
		tab.setHighlighted(false);
		boolean success = false;
		try {
			if (dtde.isDataFlavorSupported(StripTransferable.FLAVOR)) {
				try {
					StripTransferable transferable = (StripTransferable) dtde
							.getTransferable().getTransferData(
									StripTransferable.FLAVOR);
					// A mode of none returns early, and the finally block then rejects the drop.
					int dropMode = StripTransferController
							.getDropMode((FuzDocument) doc.getDocument(),
									tab.getBoard(), transferable,
									dtde.getSourceActions());
					if (dropMode == DnDConstants.ACTION_NONE) {
						return;
					}
					// Strips from another document are not moved; a translated message is shown in
					// the document's window.
					if (transferable.getDocument() != doc.getDocument()) {
						Dialogs.showMessage(
								FuzWindowController.getWindow((SerializableData) doc),
								Translator.translate("BitteTransferFuerVerschiebenZwischenDokumentenVerwenden"));
						return;
					}
					// Strips go onto the board view of the tab's board; destPos equals the strip
					// count, so with 12 strips they are inserted at index 12, the end.
					Board board = tab.getBoard().getBoardView();
					boolean copy;
					// For copy-or-move the user's drop action decides: copy only when it is COPY,
					// otherwise move.
					if (dropMode == DnDConstants.ACTION_COPY_OR_MOVE) {
						copy = dtde.getDropAction() == DnDConstants.ACTION_COPY;
					} else {
						copy = dropMode == DnDConstants.ACTION_COPY;
					}

					int destPos = board.stripCount();
					StripTransferController.moveOrCopyStrips(
							doc,
							transferable.getBoard(),
							transferable.getStrips(),
							board, destPos, !copy, true, false);
					success = true;
				} catch (ActionException ex) {
					if (ex.getMessage() != null) {
						SwingUtilities.invokeLater(() -> Dialogs.showMessage(
								RightsWindowLinker
										.getWindow((SerializableData) doc),
								ex.getMessage(), Translator.translate("Verschieben"),
								JOptionPane.WARNING_MESSAGE));
					}
				} catch (UnsupportedFlavorException ex) {
					ex.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				}

			}

		} catch (Throwable ioe) {
			Logger.getLogger(BoardTabDropListener.class.getName()).log(
					Level.SEVERE, "Error in Drop: ", ioe);
		} finally {
			// success is set only after moveOrCopyStrips returns; every other path rejects the
			// drop and completes it as failed.
			if (success) {
				dtde.dropComplete(true);
			} else {
				dtde.rejectDrop();
				dtde.dropComplete(false);
			}
		}
	}
}
