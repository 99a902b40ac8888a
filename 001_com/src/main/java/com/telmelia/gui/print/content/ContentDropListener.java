/*
 * Implements the drop side of drag and drop for the content list: while a drag is in progress,
 * each drag event is accepted or rejected depending on whether it carries the content data flavor.
 * On drop, the transferred content is taken from the owning panel's drag context and passed to
 * BreakdownLayoutFactory.handleDrop.
 */
package com.telmelia.gui.print.content;

import com.telmelia.actions.BreakdownLayoutFactory;
import com.telmelia.gui.print.designer.cell.dnd.ContentTransferable;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ContentDropListener implements DropTargetListener
{
    /**
     * The panel whose drag context supplies the content on drop; the drop event's own transferable
     * is not read.
     */
    ContentListPanel owner;

    public ContentDropListener(ContentListPanel owner_)
    {
        owner = owner_;
    }

    private void updateDropAction(DropTargetDragEvent dtde)
    {
        // Used for enter, over and action-change events, so a drag without the content flavor is
        // refused at every step, not only when it is dropped.
        if(!dtde.isDataFlavorSupported(ContentTransferable.contentFlavor))
        {
            dtde.rejectDrag();
        }
        else
            dtde.acceptDrag(dtde.getDropAction());
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde)
    {
        updateDropAction(dtde);
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde)
    {
        updateDropAction(dtde);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde)
    {
        updateDropAction(dtde);
    }

    @Override
    public void dragExit(DropTargetEvent dte){}

    @Override
    public void drop(DropTargetDropEvent dtde)
    {
        try
        {
            // Only local transfers qualify, since the content comes from this process's drag
            // context rather than from the transfer data.
            if (dtde.isDataFlavorSupported(ContentTransferable.contentFlavor) && dtde.isLocalTransfer())
            {
                BreakdownLayoutFactory.handleDrop(owner.getDragContext().getTransferredContent());
                // The drop is accepted as a move only after handleDrop returns; if handleDrop
                // throws, the drop is rejected instead.
                dtde.acceptDrop(DnDConstants.ACTION_MOVE);
                dtde.dropComplete(true);
                return;
            }
        }
        catch (Throwable t)
        {
            // Any Throwable is logged and falls through to the rejection below, so the drag source
            // always gets a dropComplete call.
            Logger.getLogger(ContentDropListener.class.getName()).
                    log(Level.SEVERE, "Error in Drop: ", t);
        }
        // Reached for a wrong flavor, a non-local transfer, or an exception.
        dtde.rejectDrop();
        dtde.dropComplete(false);
    }


}
