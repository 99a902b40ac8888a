/*
 * Draws the vertical line of a composite cell: a thin gray right edge while the table shows the
 * boneyard, otherwise the outlines from the grid painter shared through CompositeRenderer.
 */
package com.telmelia.gui.maintable.cellpaint.composite;

import com.telmelia.gui.maintable.StripCell;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

public class ColumnLineRenderer {
	public static ColumnLineRenderer instance = new ColumnLineRenderer();

	public void paint(Graphics2D g, Object value, StripCell context) {
		if (context.table.isShowingBoneyard()) {
			g.setColor(ColorUtils.gray(160));
			g.setStroke(new BasicStroke(0.5f));
			// The line sits at width - 1 and height - 1 so it stays inside the cell.
			g.drawLine(context.width - 1, 0, context.width - 1, context.height - 1);
		}		
		else {			
			CompositeRenderer.painter.paintOutlines(context.table, g, value, context.row, context.col, context.width, context.height);
		}
	}
}
