package com.telmelia.gui.print.dnd;

import com.telmelia.fuzdata.prefs.print.layout.Content;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class CellTransferable implements Transferable {
    /**
     * The flavor's representation class is Content, so it names the object type carried during a
     * drag.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(Content.class, 
                                                     "LayoutEditor Content");

    public Content content;
    public Point location = new Point(0,0);

    public CellTransferable(
            Content content,
            Point location) {
        super();
        this.content = content;
        // Only the coordinates are copied, so later changes to the caller's point do not move this
        // one.
        this.location.setLocation(location);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { FLAVOR };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // match compares MIME type and representation class, so an equal flavor passes this check.
        return flavor.match(FLAVOR);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) 
            throws UnsupportedFlavorException, IOException {
        // Only the FLAVOR instance itself is accepted here; any other flavor object throws
        // UnsupportedFlavorException.
        if (flavor == FLAVOR) {
            // Each call returns a new copy, so the receiver never shares the dragged Content.
            return this.content.copy();
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

}
