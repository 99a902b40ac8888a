/*
 * Lets the palette act as a drop target for layout content. Drags carrying the bubble flavor are
 * accepted with whatever action the user chose, and others are refused. A local drop deletes the
 * table's selected content.
 */
package com.telmelia.gui.print.layouteditor.palette;

import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.gui.print.layouteditor.table.dnd.BubbleTransferable;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BubbleDropListener implements DropTargetListener {

	ContentPalette palette;

	public BubbleDropListener(ContentPalette lib) {
		palette = lib;
	}

	private void acceptIfSupported(DropTargetDragEvent dtde) {
		// This check is called on enter, on over and on action change, so acceptance is checked
		// again as the drag moves or its modifier keys change.
		if (!dtde.isDataFlavorSupported(BubbleTransferable.dataFlavor))
			dtde.rejectDrag();
		else
			dtde.acceptDrag(dtde.getDropAction());
	}

	@Override
	public void dragEnter(DropTargetDragEvent dtde) {
		acceptIfSupported(dtde);
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde) {
		acceptIfSupported(dtde);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde) {
		acceptIfSupported(dtde);
	}

	@Override
	public void dragExit(DropTargetEvent dte) {
	}

	@Override
	public void drop(DropTargetDropEvent dtde) {
		try {
			if (dtde.isDataFlavorSupported(BubbleTransferable.dataFlavor)
					&& dtde.isLocalTransfer()) {
				// dropping content back onto the palette removes it from the layout
				PrintLayoutCtrl.deleteSelectedContent(palette.getEditor().getTable());
				// The move is accepted only after the delete has returned; if the delete throws,
				// the catch logs it and the drop is rejected below.
				dtde.acceptDrop(DnDConstants.ACTION_MOVE);

				dtde.dropComplete(true);
				return;
			}

		} catch (Throwable ex) {
			Logger.getLogger(BubbleDropListener.class.getName()).log(
					Level.SEVERE, "Error in Drop: ", ex);
		}
		// Reached for foreign flavors, non-local transfers and failures, and each of these is
		// reported as an unsuccessful drop.
		dtde.rejectDrop();
		dtde.dropComplete(false);
	}
}
