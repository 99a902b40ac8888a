/*
 * Paints the background of a shooting-period marker cell with the marker color from the document's
 * mood preferences, then overlays the selection when the cell is selected.
 */
package com.telmelia.gui.maintable.cellpaint.shooting;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cellpaint.CellPainter;
import com.telmelia.gui.cellpaint.StripPainter;

import java.awt.Color;
import java.awt.Graphics2D;

public class MarkerBackgroundPainter implements CellPainter {

	/**
	 * The painter holds no state, so binding does nothing.
	 */
	@Override
	public void bind(FuzDocument doc, FuzWindow fuzWindow) {}
	
	/**
	 * This only fills; unlike BackgroundPainter it draws no cell edges.
	 */
	public static void fillBackground(Graphics2D g, Color color, int width, int height) {
		g.setColor(color);
		g.fillRect(0, 0, width, height);
	}
	
	@Override
	public void paint(Graphics2D g, Object value, StripCell context) {
		fillBackground(g, context.document.content.prefs.moodPrefs.bgShootingPeriodMarker, context.width, context.height);
		if (context.isSelected) {
			StripPainter.paintSelection(g, context);
		}
	}
}
