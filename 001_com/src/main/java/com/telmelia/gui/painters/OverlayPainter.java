/*
 * Covers the whole cell with translucent light grey, making a new Color on every call.
 */
package com.telmelia.gui.painters;

import com.telmelia.gui.board.CellContext;

import java.awt.Color;
import java.awt.Graphics2D;

public class OverlayPainter
{
	/**
	 * paint ignores these and fills ctx.width by ctx.height.
	 */
	public static final int WIDTH = 180;
	public static final int HEIGHT = 120;
	public static OverlayPainter INSTANCE = new OverlayPainter();

	public void paint(Graphics2D g, Object value, CellContext ctx)
	{
		g.setColor(new Color(200, 200, 200, 100));
		g.fillRect(0, 0, ctx.width, ctx.height);
	}
}
