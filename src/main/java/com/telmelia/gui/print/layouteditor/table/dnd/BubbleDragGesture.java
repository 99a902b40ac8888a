/*
 * Starts drags from the layout table. When a gesture is recognized, it finds the bubble under the
 * drag origin and records it as the table's dragged bubble. It then renders a fresh LayoutCell
 * with the same content into an image and starts a move-or-copy drag. That drag carries a
 * BubbleTransferable with the content and the grab offset, and a BubbleDataFlavor listens on the
 * source side.
 */
package com.telmelia.gui.print.layouteditor.table.dnd;

import com.telmelia.gui.print.layouteditor.table.LayoutCell;
import com.telmelia.gui.print.layouteditor.table.PrintLayoutTable;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.image.BufferedImage;

public class BubbleDragGesture implements DragGestureListener
{
  private static final float DRAG_ALPHA = 1.0f;

  private PrintLayoutTable table;

  private java.awt.image.BufferedImage dragImage;

  /**
   * The source listener created once here is reused for every drag this gesture starts.
   */
  BubbleDataFlavor listener;

  public BubbleDragGesture(PrintLayoutTable argTable)
  {
    table = argTable;
    listener = new BubbleDataFlavor(argTable);


  }

  @Override
  public void dragGestureRecognized(DragGestureEvent dge)
  {
    Point firstPoint = dge.getDragOrigin();
    LayoutCell bubbleAtMouse = table.getBubbleAt(firstPoint);
    // Gestures over empty space or over a bubble without content start no drag.
    if (bubbleAtMouse != null && bubbleAtMouse.content != null)
    {
      table.setDraggedBubble(bubbleAtMouse);
      // The image is drawn from a new cell sized to its preferred size rather than from the bubble
      // on the table, so its size depends only on the content.
      LayoutCell selbub = new LayoutCell();
      selbub.content = table.getDraggedBubble().content;
      Dimension dim = selbub.getPreferredSize();
      selbub.setBounds(new java.awt.Rectangle(0,0,dim.width, dim.height));
      // The image has one extra pixel in each direction, and its premultiplied ABGR type keeps the
      // areas outside the bubble transparent. It is painted at 0.8 alpha.
      dragImage = new java.awt.image.BufferedImage(selbub.getSize().width+1, selbub.getSize().height+1, java.awt.image.BufferedImage.TYPE_4BYTE_ABGR_PRE);
      Graphics2D g = ((Graphics2D)dragImage.getGraphics());
      g.setClip(0,0,selbub.getSize().width+1,selbub.getSize().height+1);
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
      selbub.paint(g, true,false,false,false,false);
      g.dispose();

      // The offset is the press point minus the bubble's location. For a press at (130,48) on a
      // bubble at (100,40) this gives (30,8), and the image offset becomes (-30,-8), keeping the
      // grabbed spot under the cursor.
      Point mouseOffset = new Point(table.getMouseHandler().getPressPoint().x - bubbleAtMouse.getLocation().x, table.getMouseHandler().getPressPoint().y - bubbleAtMouse.getLocation().y);
      BubbleTransferable transferable = new BubbleTransferable(selbub.content, mouseOffset);
      DragGestureRecognizer dgr = dge.getSourceAsDragGestureRecognizer();
      // ACTION_MOVE + ACTION_COPY is 2 + 1 = 3, which BubbleDropListener.toDropMode maps to 3.
      dgr.setSourceActions(DnDConstants.ACTION_MOVE + DnDConstants.ACTION_COPY);

      dge.startDrag(null, dragImage, new Point(-1 * mouseOffset.x, -1 * mouseOffset.y), transferable, listener);
    }
  }

}
