/*
 * Carries one layout Content and the grab offset in a single data flavor whose representation
 * class is Content. BubbleDragGesture creates it, and BubbleDropListener reads the content back
 * out.
 */
package com.telmelia.gui.print.layouteditor.table.dnd;

import com.telmelia.fuzdata.prefs.print.layout.Content;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class BubbleTransferable implements Transferable {

  /**
   * A DataFlavor built from a class and a name uses Java's serialized-object MIME type with
   * Content as its representation class.
   */
  public static final DataFlavor dataFlavor = new DataFlavor( Content.class, "LayoutEditor Content");

  public Content content;

  public Point offset = new Point(0,0);

  public BubbleTransferable(Content content, Point mouseOffsetWhenDragging) {
    this.content = content;
    // setLocation copies the coordinates, so later changes to the caller's Point do not reach this
    // offset.
    offset.setLocation(mouseOffsetWhenDragging);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors() {
    return new DataFlavor[]{dataFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // match compares the MIME type and representation class, so an equal flavor also counts as
    // supported here.
    return flavor.match(dataFlavor);
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    // Data is returned only for the identical static flavor instance, and it comes from
    // content.copy(), not the held instance.
    if (flavor == dataFlavor)
      return content.copy();
    else throw new UnsupportedFlavorException(flavor);
  }
}
