package com.telmelia.gui.cellpaint;

import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.maintable.cellpaint.composite.CompositeRenderer;

import java.awt.Graphics2D;
import java.awt.Insets;

public class DispatchPainter {

	public static DispatchPainter INSTANCE = new DispatchPainter();

	public static final Insets insets = new Insets(1, 1, 1, 1);

	/**
	 * Paints one table cell: the first row goes to the {@link CompositeRenderer},
	 * any other cell holding a strip goes to the {@link StripPainter}.
	 */
	public void paint(Graphics2D g, Object value, StripCell context, boolean paintOnlyBackgroundsForMilkEffect) {
		// first row
		if (context.row == 0) {
			// Row zero always goes to the composite renderer, even when it holds a strip.
			CompositeRenderer.instance.paint(g, value, context);
		}
		// cells holding a strip
		else if (context.strip != null) {
			// Cells below row zero without a strip are left unpainted here.
			StripPainter.INSTANCE.paint(g, value, context, paintOnlyBackgroundsForMilkEffect);
		}
	}
}
