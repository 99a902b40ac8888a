/*
 * Handles drag and drop of strips onto the boneyard button: strips from a board of the same
 * document are appended to the boneyard of the NormalBoard behind the middle board. While
 * dragging, it rejects when the middle board's rights holder does not allow editing the document,
 * the source is an AutoBoard or Boneyard, or the strips come from another document; otherwise it
 * accepts the user's action, selects the button as highlight and starts a one-shot timer that
 * opens the boneyard after a second. Exit and drop stop the timer and set the button back to
 * whether the boneyard is visible for the middle board.
 */
package com.telmelia.gui.boardbar;

import com.telmelia.clipboard.StripTransferable;
import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.FuzWindowController;
import com.telmelia.controller.MainTablePrefs;
import com.telmelia.controller.StripTransferController;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.userprefs.FuzWindowPrefs;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.ActionException;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.data.SerializableData;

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

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The handler that manages dropping events for the boneyard button.
 */
public class BoneyardDropListener implements DropTargetListener {

	private ManagedDoc<FuzDocument> doc;
	private BoneyardButton button;
	// Opens the boneyard after hovering over the button for a second.
	private Timer t_hover = new Timer(1000, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ae) {
			FuzWindowController.setBoneyardVisible(doc, true);
		}
	});
	
	/**
	 * Creates a drop listener for the boneyard button.
	 * 
	 * @param doc the document the button belongs to
	 * @param button the boneyard button
	 */
	public BoneyardDropListener(ManagedDoc<FuzDocument> doc, BoneyardButton button) {
		this.doc = doc;
		this.button = button;
		// Fires once per start instead of calling setBoneyardVisible every second.
		t_hover.setRepeats(false);
	}

	/**
	 * Update dnd feedback.
	 * 
	 * @param dtde the drag event
	 */
	private void updateDropFeedback(DropTargetDragEvent dtde) {
		int dropMode = DnDConstants.ACTION_NONE;
		
		try {
			if (dtde.isDataFlavorSupported(StripTransferable.FLAVOR)) {
				StripTransferable data =
					(StripTransferable) dtde.getTransferable()
							.getTransferData(StripTransferable.FLAVOR);
					
				data.getStrips();
				Board srcBoard = data.getBoard();

				FuzWindowPrefs fwp = MainTablePrefs.getFuzWindowPrefs(doc);
				// Requires the prefs to hold a middle board, since its rights holder is queried
				// before the source board is checked.
				if(!fwp.cachedMiddleBoard.getRightsHolder().canEditManagedDoc(doc)) {
					dropMode = DnDConstants.ACTION_NONE;
				} else if(srcBoard instanceof AutoBoard 
						|| srcBoard instanceof Boneyard) {
					dropMode = DnDConstants.ACTION_NONE;
				} else if(data.getDocument() != doc.getDocument()) {
					dropMode = DnDConstants.ACTION_NONE;
				} else {
					// Copy-or-move makes the code below accept whichever action the user currently
					// has.
					dropMode = DnDConstants.ACTION_COPY_OR_MOVE;
				}
			}
		} catch(UnsupportedFlavorException ex) { dropMode = DnDConstants.ACTION_NONE; }
		catch (IOException ex) { dropMode = DnDConstants.ACTION_NONE; }
		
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
		if(dropMode != DnDConstants.ACTION_NONE) {
			if(!t_hover.isRunning()) {
				t_hover.start();
			}
		}
		// Selects the button while the drag is acceptable; dragExit and drop restore the real
		// visibility.
		button.setHighlighted(dropMode != DnDConstants.ACTION_NONE);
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

	@Override
	public void dragExit(DropTargetEvent dte) {
		// The highlight is the toggle's selected state, so it goes back to the boneyard's visibility.
		button.setHighlighted(button.getWindow().viewWindowSettings.isBoneyardVisible(MainTablePrefs.getFuzWindowPrefs(doc).cachedMiddleBoard));
		t_hover.stop();
	}
	
	@Override
	public void drop(DropTargetDropEvent dtde) {
		boolean success = false;
		boolean accepted = false;
		try {
			if(dtde.isDataFlavorSupported(StripTransferable.FLAVOR)) {
				// The drop is accepted before the data is read, and accepted records this so the
				// finally block does not reject it afterwards.
				dtde.acceptDrop(dtde.getDropAction());
				accepted = true;
				try {
					StripTransferable transferable =
						(StripTransferable) dtde.getTransferable().getTransferData(StripTransferable.FLAVOR);
					// The mode is computed against the middle panel's board view, not the boneyard
					// that receives the strips.
					int dropMode = StripTransferController.getDropMode((FuzDocument) doc.getDocument(), 
							button.getWindow().middleTablesPanel.getBoardPanel().getBoard().getBoardView(),
							transferable, dtde.getSourceActions());
					if(dropMode == DnDConstants.ACTION_NONE) { return; }
					if(transferable.getDocument() != doc.getDocument()) { return; }
					
					Board board = button.getWindow().middleTablesPanel.getBoardPanel()
							.getBoard().getBoardView();
					
					// A null result, when no NormalBoard matches the view, ends the drop without
					// moving anything.
					NormalBoard nb = BoardCtrl.resolveNormalBoard((FuzDocument) doc.getDocument(), board);
					if(nb == null) { return; }
					
					boolean copy;
					if (dropMode == DnDConstants.ACTION_COPY_OR_MOVE) {
						copy = (dtde.getDropAction()==DnDConstants.ACTION_COPY);
					} else {
						copy = (dropMode == DnDConstants.ACTION_COPY);
					}
					
					// Appends at the end of the boneyard: with 5 strips already there, the new
					// ones start at index 5.
					int destPos = nb.boneyard.stripCount();
					// Moves unless the mode or the user's action asked for a copy.
					StripTransferController.moveOrCopyStrips(doc, transferable.getBoard(), transferable.getStrips(),
							nb.boneyard, destPos, !copy, true, false);
					success = true;
				} catch (ActionException ex) {
					// The message is shown later on the event thread as a warning; an exception
					// without a message shows nothing.
					if (ex.getMessage() != null) {
						SwingUtilities
								.invokeLater(()-> Dialogs
										.showMessage(RightsWindowLinker
													.getWindow((SerializableData) doc),
											ex.getMessage(), Translator.translate("Verschieben"),
											JOptionPane.WARNING_MESSAGE));
					}
				} catch(UnsupportedFlavorException ex) { ex.printStackTrace(); }
				catch (IOException ex) { ex.printStackTrace(); }

			}
			
		} catch (Throwable ioe) {
			Logger.getLogger(BoneyardDropListener.class.getName()).log(Level.SEVERE, "Error in Drop: ",ioe);
		} finally {
			// On every path, early returns included, this completes the drop, stops the timer and
			// sets the highlight back to the boneyard's visibility.
			if(success) {
				dtde.dropComplete(true);
			} else {
				// An accepted drop is only completed as failed, since it was already accepted
				// above.
				if(!accepted) {
					dtde.rejectDrop();
				}
				dtde.dropComplete(false);
			}
			t_hover.stop();
			button.setHighlighted(button.getWindow().viewWindowSettings.isBoneyardVisible(MainTablePrefs.getFuzWindowPrefs(doc).cachedMiddleBoard));
		}
	}
}
