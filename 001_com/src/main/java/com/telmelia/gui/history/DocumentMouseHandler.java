/*
 * Tracks which block action of a history strip lies under the mouse and, on a press, highlights
 * that block's elements in the managed document. The constructor takes the strip's action list and
 * document once and keeps them. Enter, move and exit events all go through updateHover, which maps
 * the pointer to a strip cursor and stores the matching block in the strip's shared hovered field.
 * mousePressed then reads that field, so highlighting depends on the hover set by the last mouse
 * movement.
 */
package com.telmelia.gui.history;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.actions.DocumentActions2;
import com.selrenix.rest.data.actions.BlockAction;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.tools.IndexedCursor;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class DocumentMouseHandler extends MouseAdapter {
	
	StripLayout strip;
	BlockActionList actionList;
	ManagedDoc<FuzDocument> document;
	public DocumentMouseHandler(StripLayout strip) {
		this.strip = strip;
		actionList = (BlockActionList) strip.getActions();
		document = actionList.getDocument();
	}


	@Override
	public void mousePressed(MouseEvent e) {
		
			// get element (caret-position) at position of mousepress
			actionList.blockAt(strip.indexAt(e.getPoint()));
			
			// Highlights only when a block is hovered and it has at least one element to
			// highlight.
			if(strip.hovered != null && strip.hovered.elementsToHighlight != null && !strip.hovered.elementsToHighlight.isEmpty())
				DocumentActions2.highlight(document, strip.hovered.elementsToHighlight);
	
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		updateHover(e.getPoint());
	}

	@Override
	public void mouseExited(MouseEvent e) {
		updateHover(null);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		updateHover(e.getPoint());
	}
	
	private void updateHover(Point p) {
		// A null point, passed on exit, gives no cursor and so clears the hover.
		IndexedCursor indexAt = p == null ? null : strip.cursorAt(p);
				
		BlockAction b = null;
		if(indexAt != null) {
			int index = indexAt.index;			
			if(strip.hoverIndex)
				index--;
			if(document instanceof ManagedOnlineDoc)
				index--;
			// Only adjusted index 2 counts as a block. For example, raw index 4 with hoverIndex
			// set on an online document becomes 2, and the position must also be below the block
			// count.
			if(index == 2 && indexAt.position < actionList.getBlockCount()) {
				b = actionList.blockAt(indexAt.position);
				if(!actionList.contains(b))
					b = null;
			}
		}
		
		// Compares by reference and repaints only when the hovered block changes.
		if(b != strip.hovered) {
			strip.hovered = b;
			strip.repaint();
		}
			
	}
}
