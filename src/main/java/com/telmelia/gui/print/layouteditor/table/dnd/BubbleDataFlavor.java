/*
 * Keeps the layout table repainting while a bubble is dragged out of it, and clears the table's
 * dragged bubble when the drag ends, whether or not the drop succeeded. BubbleDragGesture creates
 * one of these and passes it to startDrag.
 */
package com.telmelia.gui.print.layouteditor.table.dnd;

import com.telmelia.gui.print.layouteditor.table.LayoutCell;
import com.telmelia.gui.print.layouteditor.table.PrintLayoutTable;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class BubbleDataFlavor implements DragSourceListener
{
  private PrintLayoutTable table;
  public BubbleDataFlavor(PrintLayoutTable argCalTable)
  {
    table = argCalTable;
  }

  @Override
  public void dragEnter(DragSourceDragEvent dsde)
  {
    table.repaint();
    // Sets the context's own current cursor back onto it, leaving the cursor as the drag system
    // chose it.
    dsde.getDragSourceContext().setCursor(dsde.getDragSourceContext().getCursor());
  }

  @Override
  public void dragOver(DragSourceDragEvent dsde)
  {
    table.repaint();
    dsde.getDragSourceContext().setCursor(dsde.getDragSourceContext().getCursor());
  }

  @Override
  public void dropActionChanged(DragSourceDragEvent dsde)
  {
    table.repaint();
    dsde.getDragSourceContext().setCursor(dsde.getDragSourceContext().getCursor());
  }

  @Override
  public void dragExit(DragSourceEvent dse)
  {
  }

  @Override
  public void dragDropEnd(DragSourceDropEvent dsde)
  {
    // The dragged bubble is cleared before the repaint, so the repaint shows the table with no
    // drag in progress.
    table.setDraggedBubble((LayoutCell)null);
    table.repaint();
  }

}
