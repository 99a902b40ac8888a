/*
 * Table cell renderer that paints a Highlight value as its pattern swatch with a translated sample
 * text centered on it, and hands every other value to the inherited painting. The constructor sets
 * the column count to three.
 */
package com.telmelia.gui.highlight2;

import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.table.render.RenderComponent;
import com.selrenix.table.render.cell.CellRenderer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class HighlightCellRenderer extends CellRenderer {
	public HighlightCellRenderer() {
		setColumnCount(3);
	}

	@Override
	public void paintCell(RenderComponent cell, Graphics g, Object value, int x, int y, int width, int height, boolean selected,
			boolean focused) {
		Graphics2D g2 = (Graphics2D)g;
		if (value instanceof Highlight) {
			// The swatch is drawn from 0,0 with the cell's width and height, not at the x and y
			// arguments.
			HighlightRenderer.drawScreen(g2, (Highlight)value, new Rectangle(0, 0, width, height),
					Messages.translate("HighlightBeispielText"), cell.getFont());
		} else {
			super.paintCell(cell, g2, value, x, y, width, height, selected, focused);
		}
	}
}
