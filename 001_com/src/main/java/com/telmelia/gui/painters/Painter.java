/*
 * Contract for drawing a value into a cell and refreshing from a document and window.
 */
package com.telmelia.gui.painters;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.board.CellContext;
import com.telmelia.gui.fuzwindow.FuzWindow;

import java.awt.Graphics2D;

public interface Painter 
{
	public void paint(Graphics2D g, Object value, CellContext ctx);
	public void refresh(FuzDocument d, FuzWindow w);
}
