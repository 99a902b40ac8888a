/*
 * Draws the label layer of a strip cell. If the cell has an icon, only the icon is drawn.
 * Otherwise a non-empty String parameter is drawn as tinted text, and in any other case nothing is
 * drawn. Both paths pick the tint from the highlight flag: BACKGROUND when the cell is
 * highlighted, and shade 70 otherwise.
 */
package com.telmelia.gui.decor;

import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.board3.cells.icon.IconPainter;
import com.selrenix.tools.color.ColorPalette;

import java.awt.Color;
import java.awt.Graphics2D;

public class LabelPainter {
	
	public static LabelPainter instance = new LabelPainter();
    public static final Color BACKGROUND = ColorPalette.shade(200);
    
	public void paint(Graphics2D g_, Object _param, StripConflicts stripConflicts) {
		// A parameter that is not a String throws ClassCastException here, even when an icon is
		// drawn. A null parameter with no icon draws nothing.
		String string = (String)_param;
		if(stripConflicts.icon != null){
			// 16x16 icon centered in the cell
			IconPainter.drawIcon(g_, stripConflicts.icon, (stripConflicts.width - 16) / 2, (stripConflicts.height - 16) / 2, false, false, true, stripConflicts, stripConflicts.state.isHighlighted() ? BACKGROUND : ColorPalette.shade(70));
			
		}else if(string != null && string.length() > 0)
		{
			if(stripConflicts.state.isHighlighted()) {
                CompositePainter.renderer.drawTinted(stripConflicts.state, g_, string, stripConflicts.x, stripConflicts.y, stripConflicts.width, stripConflicts.height, BACKGROUND);
            } else{
                CompositePainter.renderer.drawTinted(stripConflicts.state, g_, string, stripConflicts.x, stripConflicts.y, stripConflicts.width, stripConflicts.height, ColorPalette.shade(70));
            }
		}
		
	}
}
