/*
 * Decides whether a drag over the print layout panel may go on, and carries out drops there. Only
 * transfers with the content flavour are accepted, and a drop completes only when it is also
 * local. The drop hands the layout editor's current item to PrintLayouts.handleDrop.
 */
package com.telmelia.gui.print.dragdrop;

import com.telmelia.actions.PrintLayouts;
import com.telmelia.gui.print.layouteditor.contents.transfer.ContentTransferable;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DocumentDropListener implements DropTargetListener
{
	PrintLayoutPanel panel;
	
	public DocumentDropListener(PrintLayoutPanel _panel)
	{
		panel = _panel;
	}
	
	/**
	 * Enter, over and action-changed all share this, so the decision is re-checked on each drag
	 * event; an accepted drag keeps the action the user chose.
	 */
	private void acceptOrReject(final DropTargetDragEvent dtde)
	{
		if(!dtde.isDataFlavorSupported(ContentTransferable.DATA_FLAVOR))
		{
			dtde.rejectDrag();
			return;
		}
		dtde.acceptDrag(dtde.getDropAction());
	}	
	
	@Override
	public void dragEnter(DropTargetDragEvent dtde)
	{
		acceptOrReject(dtde);
	}

	@Override
	public void dragOver(DropTargetDragEvent dtde)
	{
		acceptOrReject(dtde);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dtde)
	{
		acceptOrReject(dtde);
	}

	@Override
	public void dragExit(DropTargetEvent dte)
	{
	}

	@Override
	public void drop(DropTargetDropEvent _dtde)
	{
		try
		{
			if(_dtde.isDataFlavorSupported(ContentTransferable.DATA_FLAVOR) && _dtde.isLocalTransfer())
			{
				// The item comes from the layout editor, not from the transferable, so the editor
				// must still hold the dragged item; a throw here skips the accept and ends in the
				// reject below.
				PrintLayouts.handleDrop(panel.getLayoutEditor().getTransferredItem());
				_dtde.acceptDrop(DnDConstants.ACTION_MOVE);
				_dtde.dropComplete(true);
				return;
			}
		}
		catch(Throwable _t)
		{
			Logger.getLogger(DocumentDropListener.class.getName()).log(Level.SEVERE, "Error in Drop: ", _t);
		}
		
		// not our transferable or the drop failed -> reject...
		_dtde.rejectDrop();
		_dtde.dropComplete(false);				
	}

}
