/*
 * Marks the first and last days of a shooting period with a line along the cell's top or bottom
 * edge and, in the first column only, a triangle at that edge. Both use a shaded variant of the
 * marker background color.
 */
package com.telmelia.gui.maintable.cellpaint.shooting;

import com.telmelia.gui.maintable.StripCell;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

public class ShootingMarkerPainter {
	public static ShootingMarkerPainter instance = new ShootingMarkerPainter();
	/**
	 * Triangle geometry in pixels: 4 from the left edge, 16 wide and 10 tall, starting at the cell
	 * edge.
	 */
	public static final int markerInset = 4;
	public static final int markerTop = 0;
	public static final int markerSize = 16;
	public static final int markerHeight = 10;

	public void paint(Graphics2D g, Object value, StripCell context) {
		// The antialiasing hint stays set on g after this method returns.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);		
		Color color = context.document.content.prefs.moodPrefs.bgShootingPeriodMarker;
		color = ColorUtils.shade(color, .2f);		
		
		g.setColor(color);
		
		// paint polygon
		Polygon p = new Polygon();
		
		// triangle pointing down from the top edge
		if(context.isFirstShootingDay) {
			g.setColor(color);
			g.drawLine(0, markerTop, context.width - 1, markerTop);
			
			// The points (4,0), (20,0) and (12,10) give a triangle hanging from the top edge.
			p.addPoint(markerInset, markerTop);
			p.addPoint(markerInset + markerSize, markerTop);
			p.addPoint(markerInset + markerSize/2, markerTop + markerHeight);
		}
		// triangle pointing up from the bottom edge
		if(context.isLastShootingDay) {
			// With height 30 the points are (4,30), (20,30) and (12,20), rising from the bottom
			// edge.
			p.addPoint(markerInset + 0, context.height - markerTop); 
			p.addPoint(markerInset + markerSize, context.height - markerTop);
			p.addPoint(markerInset + markerSize/2, context.height - markerTop - markerHeight);
			
			// The line is drawn at height - 1 so it lies inside the cell.
			g.drawLine(0, context.height - 1, context.width - 1, context.height - 1);
		}
		// Lines are drawn in every column but the triangle only in column 0; with neither flag set
		// the polygon has no points and nothing is filled.
		if(context.col==0) g.fillPolygon(p);
	}
}
