/*
 * Drag-source listener for the main table. On each drag event it sets the context cursor to that
 * context's current cursor. When the drag ends, it stops the table's drag timer, and after a
 * failed drop it gives focus back to the table and repaints it.
 */
package com.telmelia.gui.dnd;

import com.telmelia.gui.maintable.MainTable;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

public class DragSourceHandler implements DragSourceListener
{
  private MainTable table;
  
  public DragSourceHandler( MainTable table ) {
    this.table= table;
  }
  
  public void dragEnter( DragSourceDragEvent dsde ) {
	  dsde.getDragSourceContext().setCursor( dsde.getDragSourceContext().getCursor() );
  }

  public void dragOver( DragSourceDragEvent dsde ) {
    dsde.getDragSourceContext().setCursor( dsde.getDragSourceContext().getCursor() );
  }
  
  public void dropActionChanged( DragSourceDragEvent dsde ) {
    dsde.getDragSourceContext().setCursor( dsde.getDragSourceContext().getCursor() );
  }
  
  public void dragExit( DragSourceEvent dse ) {
	  dse.getDragSourceContext().setCursor( dse.getDragSourceContext().getCursor() );
  }
  
  public void dragDropEnd( DragSourceDropEvent dsde )
  {
	// The drag timer, which drop-target updates start, is stopped whether or not the drop
	// succeeded.
	table.getDragTimer().stop();
    if (!dsde.getDropSuccess()) {
    	// Only a failed drop needs this; a successful drop is handled by the drop target, which
    	// clears its marker and repaints itself.
    	table.requestFocusInWindow();
    	table.repaint();
    }
  }
  
}
