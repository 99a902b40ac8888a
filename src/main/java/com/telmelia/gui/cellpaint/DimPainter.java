/*
 * Fills the whole cell with a translucent light gray (200, alpha 100) to dim it; paint reads only
 * the cell's width and height.
 */
package com.telmelia.gui.cellpaint;

import com.telmelia.gui.maintable.StripCell;

import java.awt.Color;
import java.awt.Graphics2D;

public class DimPainter {

	public static final int LEVEL_HIGH = 180;
	public static final int LEVEL_LOW = 120;

	public static DimPainter INSTANCE = new DimPainter();

	public void paint(Graphics2D g, Object value, StripCell context) {
		// fill cell
    	g.setColor(new Color(200, 200, 200, 100));
    	g.fillRect(0, 0, context.width, context.height);
	}
}
