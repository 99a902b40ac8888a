/*
 * Renders a shooting marker row in three layers: the background from a MarkerBackgroundPainter
 * obtained from a PainterCache for the managed document, the strip renderer's focus painting for a
 * focused cell, and the period label on top.
 */
package com.telmelia.gui.maintable.cellpaint.shooting;

import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cellpaint.CellPainter;
import com.telmelia.gui.cellpaint.CellRenderer;
import com.telmelia.gui.cellpaint.PainterCache;

import java.awt.Graphics2D;

public class ShootingMarkerCellRenderer {
	public static ShootingMarkerCellRenderer instance = new ShootingMarkerCellRenderer();

	/**
	 * Overrides createPainter to supply a new MarkerBackgroundPainter; paint obtains its painter
	 * from this cache through getOrCreate(context.managedDoc).
	 */
	public static PainterCache painterFactory = new PainterCache() {
		public MarkerBackgroundPainter createMarkerBackgroundPainter() {
			return new MarkerBackgroundPainter();
		}

		@Override
		public CellPainter createPainter() {
			return createMarkerBackgroundPainter();
		}
	};

	public void paint(Graphics2D g, Object value, StripCell context) {
		// PAINT condition
		painterFactory.getOrCreate(context.managedDoc).paint(g, value, context);
		// Focus painting comes after the background and before the label, so the label is not
		// covered.
		if (context.hasFocus) {
			((CellRenderer) context.table.getStripRenderer()).paintCell(context.table, g, value, context.row, context.col, context.width, context.height, context.isSelected, context.hasFocus);
		}

		// PAINT content
		ShootingPeriodLabelPainter.instance.paint(g, value, context);
	}
}
