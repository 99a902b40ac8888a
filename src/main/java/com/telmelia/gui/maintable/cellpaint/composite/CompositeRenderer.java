/*
 * Paints a composite cell in two passes over one shared grid painter: it loads the current style
 * into that painter, then draws the column lines, then draws the text over them.
 */
package com.telmelia.gui.maintable.cellpaint.composite;

import com.telmelia.gui.maintable.StripCell;
import com.selrenix.rest.gui.StyleProvider;

import java.awt.Graphics2D;

public class CompositeRenderer {
	public static CompositeRenderer instance = new CompositeRenderer();
	/**
	 * ColumnLineRenderer and TextCellRenderer also read this painter, so calling them outside
	 * paint uses whatever style was set last.
	 */
	static com.selrenix.xtable.xtable.paint.GridCellPainter painter = new com.selrenix.xtable.xtable.paint.GridCellPainter();
		
	public void paint(Graphics2D g, Object value, StripCell context) {
		painter.setStyle(StyleProvider.current());
		ColumnLineRenderer.instance.paint(g, value, context);
		TextCellRenderer.instance.paint(g, value, context);
	}
}
