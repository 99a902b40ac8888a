/*
 * Drop-target side of moving strips in the main table. Each drag enter, drag over or action change
 * rechecks write rights on the editable board. It then asks StripTransferController for a drop
 * mode at the hovered spot and accepts only moves. It marks the target row in table.selectedRow
 * and keeps the drag timer running. A drop rechecks the mode, refuses strips from another
 * document, and maps the index onto the board view when the table shows a BoardStripList. It then
 * moves or copies the strips, removing them from the source only when both boards resolve to the
 * same normal board.
 */
package com.telmelia.gui.dnd;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.controller.RightsCtrl;
import com.telmelia.controller.StripTransferController;
import com.telmelia.clipboard.StripTransferable;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.Board;
import com.telmelia.fuzdata.boards.Boneyard;
import com.telmelia.fuzdata.boards.BoardStripList;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.strips.CachedDayInfo;
import com.telmelia.fuzdata.strips.Strip;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.maintable.MainTableModel;
import com.selrenix.GUITools.UIs.Aqua.Dialogs;
import com.selrenix.rest.ActionException;
import com.selrenix.rest.gui.RightsWindowLinker;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.serialization.data.SerializableData;

import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Optional;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DropTargetHandler implements DropTargetListener {

	private ManagedDoc<FuzDocument> document;
	private MainTable table;
	private MainTableModel model;

	public DropTargetHandler( ManagedDoc<FuzDocument> document , MainTable table ) {
		this.document = document;
		this.table= table;
		this.model= table.getModel();
	}


	// ###

	private void updateDropTarget(DropTargetDragEvent dtde) {
		// Zero means reject; only ACTION_MOVE is accepted further down.
		int dropMode= 0;

		// Reset on every update, and set true only while strips dragged from a Boneyard hover over
		// the table showing that same board.
		table.scrolling = false;

		if (!RightsCtrl.isItemWritable(table.getDocument(), table.getModel().getEditableBoard())) {
			dropMode= 0;		// reject
		} else {
			try {
				if (dtde.isDataFlavorSupported( StripTransferable.FLAVOR )) {
					StripTransferable tryTransferable= (StripTransferable) dtde.getTransferable().getTransferData( StripTransferable.FLAVOR );
					// One is subtracted from the drop index to get the strip position passed to
					// the controller, as drop does; for example, index 4 becomes position 3.
					int newDropTargetIndex= table.getDropLocator().dropIndexAt( table, dtde.getLocation() )-1;
					dropMode= StripTransferController.getDropModeForPos( document.getDocument(), table.getModel().getBoard(), tryTransferable, dtde.getSourceActions(), Optional.of(newDropTargetIndex) );
					if (tryTransferable.getBoard()!=null && tryTransferable.getBoard() instanceof Boneyard && table.getModel().getBoard().getBoardView()==tryTransferable.getBoard()) {
						table.scrolling = true;
					}
				}
			} catch (UnsupportedFlavorException e) {
				dropMode= 0;		// reject
			} catch (IOException e) {
				dropMode= 0;		// reject
			}
		}

		// Any other mode, copy included, rejects the drag.
		if (dropMode==DnDConstants.ACTION_MOVE) {
		    dtde.acceptDrag( DnDConstants.ACTION_MOVE);
		} else {
			dtde.rejectDrag();
		}

		// The marker keeps the unshifted drop index. A rejected position gives -1, which hides the
		// marker and makes DropIndexTracker skip its ticks.
		int newDropTargetIndex;
		if (dropMode!=0) {
			newDropTargetIndex= table.getDropLocator().dropIndexAt( table, dtde.getLocation() );
		} else {
			newDropTargetIndex= -1;
		}
		if (table.selectedRow!=newDropTargetIndex) {
			table.selectedRow= newDropTargetIndex;
			table.setIndicatorState(1);
			table.repaint();
		}
		
		
		// Started only when not already running; drop and DragSourceHandler.dragDropEnd stop it.
		if(!table.getDragTimer().isRunning()) {
			table.setIndicatorState(1);
			table.getDragTimer().start();
		}
		
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) { updateDropTarget(dtde);		}
	@Override
	public void dragOver(DropTargetDragEvent dtde) {	updateDropTarget(dtde);		}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		updateDropTarget(dtde);
		// Repaints even when the marker index did not change, since the action change alone may
		// alter what is drawn.
		table.repaint();
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
		// Clearing to -1 hides the marker and stops DropIndexTracker from moving it while the
		// pointer is outside.
		table.selectedRow= -1;
		table.repaint();
	}


	@Override
	public void drop(DropTargetDropEvent dtde) {
		// Stopped first, so timer ticks no longer move the marker while the drop is processed.
		table.getDragTimer().stop();
		// Read by the finally block; every early return leaves it false, so the drop is rejected.
		boolean success = false;

		try {
			if (!dtde.isDataFlavorSupported( StripTransferable.FLAVOR)) {   // strips may only be transferred as StripTransferables
				return;
			}
			try {
				StripTransferable transferable= (StripTransferable) dtde.getTransferable().getTransferData( StripTransferable.FLAVOR );
				int destPos= table.getDropLocator().dropIndexAt( table, dtde.getLocation() );
				// Same shift by one as in updateDropTarget, turning the drop index into a strip
				// position.
				destPos--;
				int dropMode= StripTransferController.getDropModeForPos( document.getDocument(), model.getBoard(), transferable, dtde.getSourceActions(), Optional.of(destPos) );
				if (dropMode==0) {
					return;
				}
											
				// Documents are compared by identity. The message is queued with invokeLater, so
				// this drop is rejected and completed before the dialog opens.
				if(transferable.getDocument() != document.getDocument())
				{
					SwingUtilities.invokeLater(()-> {
						Dialogs.showMessage(RightsWindowLinker.getWindow((SerializableData) document), "Bitte Import f\u00fcr Transfer zwischen Dokumenten verwenden!",
								com.selrenix.rest.settings.Translator.translate("Verschieben"), JOptionPane.WARNING_MESSAGE);
					});
					return;
				}
				Board board= model.getBoard();

				// A BoardStripList position is turned into an index in its board view through the
				// strip standing at that position.
				if (board instanceof BoardStripList) {
					// Insert strips at the right place in this BoardStripList.
				    if (destPos<board.stripCount()) {
						Strip s = board.getStrip(destPos);
						// A day-info row cannot serve as the anchor, so the next strip is used;
						// for example, a day info at position 3 makes the insert land before strip
						// 4's place in the view.
						if (s instanceof CachedDayInfo) {
							s = board.getStrip(destPos+1);
						}
				    	board= board.getBoardView();
				    	destPos= board.indexOfStrip(s);
				    } else {
				    	// insert at the end of the list
				    	board= board.getBoardView();
				    	// A position at or past the list's end appends after the view's last
				    	// strip.
				    	destPos= board.stripCount();
				    }
				}

				// Valid range is 0 through stripCount inclusive, where stripCount means append.
				// The exception is caught by the Throwable handler below, which rejects the drop.
				if (destPos<0 || destPos>board.stripCount()) {
					throw new IllegalArgumentException( "Zielposition "+destPos+" ist ung\u00fcltig." );
				}
				
				boolean removeInSource = false;
				{
					// Both boards are reduced to their views before resolving, so a strip list and
					// the board it shows compare as the same normal board.
					Board srcBoard= transferable.getBoard().getBoardView();
					Board dstBoard= board.getBoardView();
					FuzDocument document= this.document.getDocument();
					NormalBoard srcNB = BoardCtrl.resolveNormalBoard(document, srcBoard);
					NormalBoard dstNB = BoardCtrl.resolveNormalBoard(document, dstBoard);
					if (srcNB != null && srcNB == dstNB) {          // cut and paste in same main board?
						removeInSource = true;
					}
				}
				
				// By this point the mode is known to be non-zero and the transferable is known to
				// come from this document.
				StripTransferController.moveOrCopyStrips( document, transferable.getBoard(), transferable.getStrips(), board, destPos, removeInSource, true, false );
				success = true;

			}

			catch (ActionException ex) {
				// An ActionException without a message shows no dialog; success stays false, so
				// the finally block still rejects the drop.
				if(ex.getMessage() != null)
				{
					SwingUtilities.invokeLater(()-> {
						Dialogs.showMessage(RightsWindowLinker.getWindow((SerializableData) document), ex.getMessage(), 
								com.selrenix.rest.settings.Translator.translate("Verschieben"), JOptionPane.WARNING_MESSAGE);		
					});
					success = false;
					return;
				}

			} catch (Throwable e) {
				// Any other failure, including an invalid target position, is printed, and the
				// drop is rejected in the finally block.
				e.printStackTrace();
				table.selectedRow= -1;
				table.repaint();
				return;
			}

		} finally {
			// Every path through the try ends here, so each drop is accepted or rejected and
			// completed once, and the marker is cleared either way.
			if(success)
			{
				dtde.acceptDrop( DnDConstants.ACTION_MOVE );
				dtde.dropComplete( true );									// success
				table.selectedRow= -1;
				table.repaint();
			}
			else
			{
				dtde.rejectDrop();
				dtde.dropComplete( false );
				table.selectedRow= -1;
				table.repaint();
				
			}
		}
	
	}

}
