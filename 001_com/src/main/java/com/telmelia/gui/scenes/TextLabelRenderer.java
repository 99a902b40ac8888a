/*
 * Paints grid cells as black text, turning a null value into empty text. The Graphics2D paint
 * turns off forced metrics for the last column, then puts labelColor back after the base painting.
 * The Graphics paint always passes laidOut as false. _paint puts labelFont back afterwards, so a
 * font change made while painting one cell does not carry over to the next.
 */
package com.telmelia.gui.scenes;

import com.selrenix.ui.render.Grid;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class TextLabelRenderer extends com.selrenix.ui.render.cell.TextCellRenderer {
	
	public TextLabelRenderer() {
		setAlignment(0);
	}
	
	@Override
	public void paint(final Grid list, final Graphics2D g, final Object value, final int width, final int index, final int indexInSelection, final int depth, boolean forceMetrics, final boolean laidOut) {
		// Saved here and put back after super.paint, so any color set while painting this cell is
		// undone.
		final Color color = labelColor;
		// the last column is painted without forced metrics
		if (index == list.getModel().getColumnCount()-1) forceMetrics = false;
		super.paint(list, g, value, width, index, indexInSelection, depth, forceMetrics, laidOut);
		labelColor = color;
	}

	@Override
	public void paint(final Grid list, final Graphics g, final Object value, final int width, final int index, final int indexInSelection, final int depth, final boolean forceMetrics, final boolean laidOut) {
		super.paint(list, g, value, width, index, indexInSelection, depth, forceMetrics, false);
	}
	
	@Override
	protected void _paint(final Grid list, final Graphics2D g2d, final Object value, final int width, final int index, final int indexInSelection, final int depth, final boolean forceMetrics, final boolean laidOut, final int maskAlpha, final int scale) {
		final TimelinePanel panel = (TimelinePanel)list;
		final SceneListModel model = (SceneListModel)list.getModel();
		final Font preFont = labelFont;
		setColor(Color.black);
		// A null cell value is painted as empty text.
		super._paint(list, g2d, value == null ? "" : value.toString(), width, index, indexInSelection, depth, forceMetrics, laidOut, maskAlpha, scale);
		labelFont = preFont;
	}

}
