/*
 * Acts as the drop target of one board button, letting dragged strips be pasted onto that button's
 * board. During a drag, every enter, over and action-change event asks StripPasteActions.paste for
 * a paste mode, accepts or rejects the drag, sets the button highlight and starts a one-shot timer
 * that scrolls to the board view. On drop it runs the mode check again and either shows an error
 * for strips from another document or appends the strips to the end of the target board. The timer
 * and the highlight are shared state that dragExit and drop both reset.
 */
package com.telmelia.gui.board5;

import com.telmelia.actions.BoardActions2;
import com.telmelia.actions.StripPasteActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.strips.VirtualShootingPeriodMarker;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.transfer.BoardTransferable;
import com.selrenix.rest.ManagedDocException;
import com.selrenix.rest.gui.DialogOption;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.text.Texts;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.swing.dialog.common.Dialogs;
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

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Listens to strips dropped on the actual document. Checks if a paste
 * operation is possible and starts it.
 */
public class DocumentDropListener implements DropTargetListener {

    private ManagedDoc<FuzDocument> managedDoc;
    private BoardButton boardButton;
    
    // fires once after one second of hovering over the board button and
    // scrolls to the board view
    private Timer dropTimer = new Timer(1000, new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            BoardActions2.scrollOnDrag(managedDoc, boardButton.getBoardView());      
        }
    });
    
	public DocumentDropListener(ManagedDoc<FuzDocument> managedDoc, BoardButton boardButton) {
		this.managedDoc = managedDoc;
        this.boardButton = boardButton;
        // Without this the timer would scroll to the board view every second for as long as the
        // drag stays over the button, instead of just once.
        dropTimer.setRepeats(false);
	}
	    
	   // simply reject or accept the action and highlight the target board
    private void processDrag(DropTargetDragEvent dtde)  {
        // 0 means reject. 1 accepts as a copy and 2 as a move. Any other nonzero mode accepts with
        // the user's current drop action.
        int pasteMode = 0;
        try {

            // is it the right transfer type? 
            if ( dtde.isDataFlavorSupported(BoardTransferable.FLAVOR) ) {

                // The transferable is read during the drag, not only on drop, because the paste
                // check needs the dragged items.
                BoardTransferable  bt = (BoardTransferable)dtde.getTransferable().getTransferData(BoardTransferable.FLAVOR);        
                List strips = bt.getItems();
                
                // no drop onto the selected board button
                if (boardButton.isSelected()) {
                    pasteMode = 0;
                    
                // shooting period markers and unit breaks can't be dropped here
                } else if ( CollectionUtils2.containsAnyOf(strips, new Class[]{VirtualShootingPeriodMarker.class, VirtualUnitBreak.class})) {
                    pasteMode = 0;
                
                // finally, check all pertinent paste conditions      
                } else {             
                    // The mode is computed against the source's allowed actions, so the same
                    // strips can get different modes from different drag sources.
                    pasteMode = StripPasteActions.paste( ( (FuzDocument) managedDoc.getDoc()), boardButton.getBoardView(), bt, dtde.getSourceActions());
                }  
            }
        } catch (UnsupportedFlavorException | IOException ex) {
            pasteMode = 0;
        }
        
        // accept or reject the drag and set the highlight
        if (pasteMode != 0) {
            if (pasteMode == 2) {
            	dtde.acceptDrag(DnDConstants.ACTION_MOVE);
            } else if (pasteMode == 1) {
            	dtde.acceptDrag(DnDConstants.ACTION_COPY);
            } else {
            	// For example, mode 3 from paste lands here and follows whatever action the user
            	// currently has (copy or move).
            	dtde.acceptDrag(dtde.getDropAction());
            }
        } else {
            dtde.rejectDrag();
        }
        
		// The isRunning guard keeps the many dragOver events from restarting the one-second
		// countdown, which begins at the first accepted event.
		if ((pasteMode != 0) && !dropTimer.isRunning()) {
			dropTimer.start();
		}
        boardButton.setHighlighted(pasteMode != 0);
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
		processDrag(dtde);
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
		processDrag(dtde);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
		processDrag(dtde);
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
        // Clears both pieces of drag state so the highlight doesn't linger and no scroll fires
        // after the pointer has left.
        boardButton.setHighlighted(false);           
        dropTimer.stop();
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
    	// Stopping the timer first keeps a pending scroll from firing after the drop.
    	dropTimer.stop();
        boardButton.setHighlighted(false);     
        boolean acceptDrop = false;
        try {
	        if ( dtde.isDataFlavorSupported(BoardTransferable.FLAVOR) ) {
	            try {
	                BoardTransferable  bt = (BoardTransferable)dtde.getTransferable().getTransferData(BoardTransferable.FLAVOR);        
	                // The mode is recomputed instead of reusing the drag result, since the drop
	                // event carries the final source actions.
	                int pasteMode = StripPasteActions.paste( ( (FuzDocument) managedDoc.getDoc()), boardButton.getBoardView(), bt, dtde.getSourceActions());
	                
	                if ( pasteMode != 0 ) {     
	                	// strips from another document can't be moved here;
	                	// tell the user to use the transfer instead
	                    if ((bt.getSourceDocument() != managedDoc.getDoc()) ) {
	                    	// This branch is taken for any nonzero mode when the source document
	                    	// is not the managed one, so nothing is pasted and the drop is
	                    	// rejected.
	                    	Dialogs.showError(BoardActions2.checkMove((DocumentData) managedDoc), Texts.getText("BitteTransferFuerVerschiebenZwischenDokumentenVerwenden")) ;	                  
	                    // if everything is ok - try to drop
	                    } else {
	                    
	                    	Board targetBoard = boardButton.getBoardView().getSynthBoardIfViewBoard();
	                    	// Using the strip count as the index appends the strips: for a board
	                    	// with 5 strips they go in at position 5.
	                    	int insertPos = targetBoard.stripCount();
	                    	
	                    	boolean destroyDependend = false; 
							// With mode 3 the user's drop action decides, and only COPY keeps the
							// dependent data. With any other mode, only mode 1 keeps it, so mode 2
							// gives true.
							if (pasteMode == 3) {
								destroyDependend = dtde.getDropAction() != DnDConstants.ACTION_COPY ? true : false;
							} else {
								destroyDependend = pasteMode != 1 ? true : false;
							}
	                    	
							// paste the dragged strips at the end of the target board
	                    	StripPasteActions.pasteToBoard(managedDoc, bt.getSourceStrips(), bt.getItems(), targetBoard, insertPos, destroyDependend, true, false );
	                        // Only reached when pasteToBoard returns without throwing, so a failed
	                        // paste still ends in rejectDrop.
	                        acceptDrop = true;
	                    }
	                } 
	            } catch (ManagedDocException ex) {
					if (ex.getMessage() != null) {
						final String finalMessage = ex.getMessage();
						// The message is copied into a final local for the lambda, and the dialog
						// is queued so it opens after drop() returns. Exceptions without a message
						// show nothing.
						SwingUtilities.invokeLater( () -> Dialogs.createDialog(DialogOption.create(managedDoc), finalMessage, Texts.getText("Verschieben"), 2) );                                                    
					}
	            } catch (UnsupportedFlavorException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }           
	        }      

        } catch(Throwable e) {
        	// Anything else thrown is logged here rather than propagated, and the finally block
        	// still ends the drop.
        	Logger.getLogger(DocumentDropListener.class.getName()).log(Level.SEVERE, "Error in Drop: ", e);
        } finally {
	        // Exactly one outcome is reported: either a successful completion, or a rejection
	        // followed by dropComplete(false).
	        if (acceptDrop) {
	            dtde.dropComplete(true);
	        } else {
	            dtde.rejectDrop();
	            dtde.dropComplete(false);
	        }
        }
    }

}
