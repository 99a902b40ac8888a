/*
 * Draws the grid layer of a strip cell and chooses its path by the cell state's highlight flag.
 * When the cell is not highlighted, it passes the state, the parameter and the cell bounds to the
 * renderer shared through CompositePainter.
 */
package com.telmelia.gui.decor;

import com.telmelia.gui.board3.StripConflicts;
import com.selrenix.tools.color.ColorPalette;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

public class GridPainter 
{
	public static GridPainter instance = new GridPainter();
	
	public void paint(Graphics2D g_, Object _param, StripConflicts stripConflicts) {
		if(stripConflicts.state.isHighlighted()){
			// Highlighted cells only get a thin separator line on the right edge
			g_.setColor(ColorPalette.shade(160));
			g_.setStroke(new BasicStroke(0.5f));
			// Unlike the renderer call, this line uses coordinates relative to the cell and
			// ignores x and y. For example, width 40 and height 20 draw from (39, 0) to (39, 19).
			g_.drawLine(stripConflicts.width-1, 0, stripConflicts.width-1, stripConflicts.height-1);
			
		}else{
			CompositePainter.renderer.draw(stripConflicts.state, g_,_param, stripConflicts.x,stripConflicts.y, stripConflicts.width, stripConflicts.height);
		}
	}

}
