/*
 * Drop target for bubble drags on the layout table. Each drag event goes through handleDragUpdate,
 * which accepts or rejects the drag and sets canDrop. dragEnter and dragOver read canDrop before
 * updating the table's drop-position indicator. drop finds the target cell and index with
 * getDropPositionAt, then either adds template content there or moves or copies the dragged
 * bubble's content through PrintLayoutCtrl. Every drop that does not finish on that path is
 * rejected and clears the drag state.
 */
package com.telmelia.gui.print.layouteditor.table.dnd;

import com.telmelia.controller.PrintLayoutCtrl;
import com.telmelia.fuzdata.prefs.print.layout.Content;
import com.telmelia.fuzdata.prefs.print.layout.TemplateCell;
import com.telmelia.fuzdata.prefs.print.layout.TemplateLayout;
import com.telmelia.fuzdata.prefs.print.layout.TemplateRow;
import com.telmelia.gui.print.layouteditor.table.LayoutCell;
import com.telmelia.gui.print.layouteditor.table.PrintLayoutTable;
import com.selrenix.tools.SelectionFocus;

import java.awt.Point;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BubbleDropListener implements DropTargetListener {

  private PrintLayoutTable table;

  /**
   * Holds the result of the latest handleDragUpdate call; dragEnter and dragOver read it right
   * after that call.
   */
  private boolean canDrop = false;

  /**
   * This offset is subtracted from the mouse point before hit-testing and is reset to (0,0) after
   * every drop.
   */
  private Point dragOffset = new Point(0,0);

  public BubbleDropListener(PrintLayoutTable argStripe) {
    table = argStripe;
  }

  // 3: any action, 1: only copy offered, 2: only move offered
  private int toDropMode(int sourceActions) {

    // Only a source action of exactly 1 or 2 narrows the mode; the 3 set by BubbleDragGesture
    // stays 3.
    int param = 3;

    if (param == 3) {
      if (sourceActions == 1)
        param = 1;
      if (sourceActions == 2)
        param = 2;
    }

    return param;
  }

  // accepts or rejects the drag and sets canDrop accordingly
  private void handleDragUpdate(DropTargetDragEvent dtde) {
    // A mode of 0 marks an unsupported flavor. In that case the drag is rejected, either because
    // getTransferData throws or because of the param == 0 branch.
    int param = 0;

    if (dtde.isDataFlavorSupported(BubbleTransferable.dataFlavor))
      param = toDropMode(dtde.getSourceActions());
    else
      param = 0;

    try
    {
      // Reading the data also checks it: a flavor failure or I/O error lands in the catch blocks
      // and rejects the drag.
      Content content = (Content)dtde.getTransferable().getTransferData(BubbleTransferable.dataFlavor);
      DropPosition dropPos = getDropPositionAt(dtde.getLocation());
      if (dropPos != null && dropPos.cell != null)
      {
        TemplateLayout layout = PrintLayoutCtrl.findLayoutContainingCell(table.getLayouts(), dropPos.cell);
        // The drag is accepted only over a template cell whose layout's isSpecialContent returns
        // true for this content.
        if (layout.isSpecialContent(content))
        {
          if (param == 0)
          {
            dtde.rejectDrag();
            canDrop = false;
          }
          else
          {
            canDrop = true;
            // Mode 2 accepts as move and mode 1 as copy; mode 3 accepts whatever drop action the
            // user currently has.
            if (param == 2)
              dtde.acceptDrag(java.awt.dnd.DnDConstants.ACTION_MOVE);
            else if (param == 1)
              dtde.acceptDrag(java.awt.dnd.DnDConstants.ACTION_COPY);
            else
              dtde.acceptDrag(dtde.getDropAction());
          }
        }
        else
        {
          dtde.rejectDrag();
          canDrop = false;
        }
      }
      else
      {
        dtde.rejectDrag();
        canDrop = false;
      }
    }
    catch (UnsupportedFlavorException ex)
    {
      dtde.rejectDrag();
      canDrop = false;
    }
    catch (IOException ex)
    {
      dtde.rejectDrag();
      canDrop = false;
    }

    // The table's drag timer starts once per drag with indicator state 1. Later updates find it
    // running and skip this, and dragExit stops it.
    if (table.getDragTimer().isRunning() == false)
    {
      table.setIndicatorState(1);
      table.getDragTimer().start();
    }
  }

  private DropPosition getDropPositionAt(Point argMouse) {
    Point mouse = new Point(argMouse);
    mouse.translate(-dragOffset.x, -dragOffset.y);
    SelectionFocus cell = table.cellAt(mouse);
    // Only template columns (index at or past the fixed column count) of template rows give a
    // position. Any other point returns null.
    if (cell.row >= 0 && cell.column >= 0 && cell.column >= PrintLayoutTable.fixedColumnWidths.length)
    {
      Object obj = table.getModel().getRowItem(cell.row);
      TemplateCell templateCell = null;
      if (obj instanceof TemplateRow)
      {
        // The cell index is the table column minus the fixed column count; with 3 fixed columns,
        // column 5 reads cells.get(2).
        templateCell = ((TemplateRow) obj).cells.get(cell.column - PrintLayoutTable.fixedColumnWidths.length);
        // The default index is the content count, which is kept when the mouse is not level with
        // any bubble.
        int index = templateCell.contents.size();

        for (int i = 0; i < templateCell.contents.size(); i++)
        {
          Content currContent = templateCell.contents.get(i);
          Content prevContent = null; // previous content
          Content nextContent = null; // next content

          if (i > 0)
            prevContent = templateCell.contents.get(i - 1);
          if (i + 1 < templateCell.contents.size())
            nextContent = templateCell.contents.get(i + 1);

          LayoutCell currBubble = table.getBubbleOf(currContent);
          LayoutCell prevBubble = table.getBubbleOf(prevContent);
          LayoutCell nextBubble = table.getBubbleOf(nextContent);
          // check if bubbles are in another row of the table
          if (prevBubble != null && prevBubble.getTop() != currBubble.getTop())
            prevBubble = null;
          if (nextBubble != null && nextBubble.getTop() != currBubble.getTop())
            nextBubble = null;

          // test if within y interval of current cell: linearize to lie inside interval
          Point mousePosWithoutRotation;
          // For 90 and 270 degree cells, x and y are swapped, so the tests below measure along the
          // cell's rotated direction.
          if (templateCell.rotation == 90 || templateCell.rotation == 270)
            mousePosWithoutRotation = new Point(mouse.y, mouse.x);
          else
            mousePosWithoutRotation = new Point(mouse.x, mouse.y);

          // The level test accepts the mouse between top and bottom in either order.
          if ((mousePosWithoutRotation.y >= currBubble.getTop() && mousePosWithoutRotation.y <= currBubble.getBottom()) ||
              (mousePosWithoutRotation.y <= currBubble.getTop() && mousePosWithoutRotation.y >= currBubble.getBottom()))
          {
            // test position relative to the bubble centers
            if (templateCell.rotation <= 90) // 0°-90°
            {
              // At 0 to 90 degrees the bubbles run left to right. The mouse belongs to this
              // content when it lies between the previous bubble's center and the next bubble's
              // center. It then inserts before this content if left of its center, or after it
              // otherwise. For example, with centers 20, 60 and 100 and x = 70 at i = 1, the test
              // 20 <= 70 < 100 passes, and 70 >= 60 gives index 2.
              if (
                 (prevBubble == null || mousePosWithoutRotation.x >= prevBubble.getCenter()) &&
                 (nextBubble == null || mousePosWithoutRotation.x < nextBubble.getCenter())
              )
              {
                if (mousePosWithoutRotation.x < currBubble.getCenter())
                {
                  index = i;
                  break;
                }
                else
                {
                  index = i + 1;
                  break;
                }
              }
            }
            else  // 180°-270°
            {
              // At 180 and 270 degrees the bubbles run right to left, so every comparison is
              // mirrored. A point right of this bubble's center inserts before it.
              if (
                 (prevBubble == null || mousePosWithoutRotation.x <= prevBubble.getCenter()) &&
                 (nextBubble == null || mousePosWithoutRotation.x > nextBubble.getCenter())
              )
              {
                if (mousePosWithoutRotation.x > currBubble.getCenter())
                {
                  index = i;
                  break;
                }
                else
                {
                  index = i + 1;
                  break;
                }
              }
            }
          }
        }

        return new DropPosition(templateCell, index);
      }
      else
        return null;
    }
    else
      return null;
  }

  @Override
  public void dragEnter(DropTargetDragEvent dtde) {
    handleDragUpdate(dtde);
    // The indicator is updated only when the drag is accepted. A rejected drag leaves whatever
    // position was set before.
    if (canDrop)
    {
      DropPosition drop = getDropPositionAt(dtde.getLocation());
      table.setDropPosition(drop);
    }
  }

  @Override
  public void dragOver(DropTargetDragEvent dtde) {
    handleDragUpdate(dtde);
    if (canDrop)
      table.setDropPosition(getDropPositionAt(dtde.getLocation()));
  }

  @Override
  public void dropActionChanged(DropTargetDragEvent dtde) {
    // A change of drop action re-checks acceptance and repaints, but does not move the indicator.
    handleDragUpdate(dtde);
    table.repaint();
  }

  @Override
  public void dragExit(DropTargetEvent dte) {
    // Leaving the table stops the timer started in handleDragUpdate and clears the indicator.
    table.getDragTimer().stop();
    table.setDropPosition((DropPosition)null);
  }

  @Override
  public void drop(DropTargetDropEvent dtde) {
    try
    {
      // The position is recomputed at the drop point and does not rely on the last indicator.
      DropPosition dropPos = this.getDropPositionAt(dtde.getLocation());
      if (dropPos != null && dtde.isDataFlavorSupported(BubbleTransferable.dataFlavor))
      {
        // Transfers from another VM do nothing here and fall through to the rejection at the end.
        if (dtde.isLocalTransfer() == false)
        {

        }
        else // in the same VM
        {
          try
          {
            Content newContent = (Content) dtde.getTransferable().getTransferData(BubbleTransferable.dataFlavor);
            // With the source actions 3 set by BubbleDragGesture, copy follows the user's drop
            // action; a source offering only 1 or 2 fixes it to copy or move.
            int ret = toDropMode(dtde.getSourceActions());
            if (ret == 0)
            {
              // rejected
            }
            else
            {
              boolean copy;
              if (ret == 3)
                copy = dtde.getDropAction() == DnDConstants.ACTION_COPY;
              else // 1, 2
                copy = ret == 1;

              // The drop is accepted and completed, and the indicator and offset are cleared,
              // before the model is changed.
              dtde.acceptDrop(ret);
              table.setDropPosition((DropPosition)null);
              dtde.dropComplete(true);
              dragOffset.setLocation(0, 0);

              // Template-for-template contents are inserted as new content at the drop index.
              // Anything else is treated as the table's dragged bubble, so it relies on the bubble
              // set by BubbleDragGesture still being present. That bubble is located in its source
              // cell and then moved or copied.
              if (newContent.isTemplateForTemplate())
              {
                PrintLayoutCtrl.addContent(table.getDocument(), dropPos.cell, dropPos.insertPos, newContent, table.getPrintPrefs(), table);
              }
              else
              {
                TemplateCell srcCell = table.getCellOfContent(table.getDraggedBubble().content);
                PrintLayoutCtrl.moveOrCopyContent(table.getDocument(), srcCell, table.getDraggedBubble().content, dropPos.cell, dropPos.insertPos, copy, table.getPrintPrefs());
              }

              // The return skips the rejection steps at the end of the method.
              return;
            }
          }
          catch (java.awt.datatransfer.UnsupportedFlavorException ex)
          {
            ex.printStackTrace();
          }
          catch (IOException ex)
          {
            ex.printStackTrace();
          }
        }
      }
    }
    catch (Throwable ex)
    {
      // Any throwable from the drop is logged at SEVERE level, and the drop is then rejected
      // below.
      java.util.logging.Logger.getLogger(BubbleDropListener.class.getName()).log(Level.SEVERE, "Error in Drop: ", ex);
    }
    // Reached by every drop that did not return above: a missing position, an unsupported flavor,
    // a non-local transfer, a read failure or a thrown error. It rejects the drop and clears the
    // offset and the indicator.
    dtde.rejectDrop();
    dtde.dropComplete(false);
    dragOffset.setLocation(0, 0);
    table.setDropPosition((DropPosition)null);
    table.repaint();
  }
}
