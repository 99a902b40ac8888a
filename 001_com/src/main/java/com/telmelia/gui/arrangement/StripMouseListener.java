/*
 * Mouse adapter for a DocumentWindow that holds a current StripItem and IndexedCursor for callers
 * to read through getters; both start as null. mouseMoved stops early while the window is active
 * or when the view's board is not a TimedBoard.
 */
package com.telmelia.gui.arrangement;

import com.telmelia.fuzdata.boards.TimedBoard;
import com.telmelia.gui.board.DocumentWindow;
import com.selrenix.tools.IndexedCursor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class StripMouseListener extends MouseAdapter {

	private DocumentWindow window;
	private IndexedCursor cursor = null;
	private StripItem strip = null;

	public StripMouseListener(DocumentWindow window) {
		this.window = window;
	}

	public void mousePressed(MouseEvent e) {
	
	}

	public void mouseMoved(MouseEvent e) {
		if(window.isActive()){
			return;
		}
	
		// instanceof is also false for a null board, so a missing board returns here too.
		if (!(window.getView().getDocumentView().getSynthBoardIfViewBoard() instanceof TimedBoard)) {
			return;
		}

	}
	
	public StripItem getStrip(){
		return strip;
	}
	
	public IndexedCursor getCursor(){
		return cursor;
	}


	public void setStrip(StripItem strip2) {
		
	}
}
