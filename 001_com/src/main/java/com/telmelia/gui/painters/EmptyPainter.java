/*
 * Paints nothing: calling paint on the shared INSTANCE leaves the graphics context and the cell
 * untouched.
 */
package com.telmelia.gui.painters;

import com.telmelia.gui.board.CellContext;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

public class EmptyPainter 
{
	public static EmptyPainter INSTANCE = new EmptyPainter();
	private static final BasicStroke THIN = new BasicStroke(1);
	private static final BasicStroke THICK = new BasicStroke(2);
	
	public void paint(Graphics2D g, Object value, CellContext ctx) 
	{	
	}
}
