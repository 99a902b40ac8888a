/*
 * Fills a cell's background, draws its edges, and overlays the selection for selected cells; the
 * mood variant takes the fill color from the document's mood preferences.
 */
package com.telmelia.gui.maintable.cellpaint.content;

import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cellpaint.StripPainter;

import java.awt.Color;
import java.awt.Graphics2D;

public class BackgroundPainter {
	/**
	 * A null context is accepted here and only skips the selection overlay.
	 */
	public static void paintBackground(Graphics2D g, StripCell context, Color bgColor, int width, int height) {
		g.setColor(bgColor);
		g.fillRect(0, 0, width, height);		
		StripPainter.paintCellEdges(g, bgColor, width, height);
		
		// select
		if (context != null && context.isSelected)
			StripPainter.paintSelection(g, context);
	}
	
	/**
	 * Needs a non-null context, scene and document; the scene's mood index picks the entry in the
	 * bg array, the same index CellContentPainter uses for fg.
	 */
	public static void paintMoodBackground(Graphics2D g, Object value, StripCell context) {
		int moodIndex = context.scene.getMoodIndex(context.document);
		Color bgColor = context.document.content.prefs.moodPrefs.bg[moodIndex];
		paintBackground(g, context, bgColor, context.width, context.height);
	}
}
