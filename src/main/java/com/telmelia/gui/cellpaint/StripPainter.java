/*
 * Chooses how a table cell holding a strip is drawn. It tests the strip's type against several
 * classes and calls the matching renderer for each match. The shooting markers, the focus case and
 * a red outline for a focused conflict are then drawn in turn over the result. Two static helpers
 * fill a selected cell with the renderer's selection color and draw thin edge lines.
 */
package com.telmelia.gui.cellpaint;

import com.telmelia.fuzdata.strips.CachedDayInfo;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.DayBreakStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.StartMarkerStrip;
import com.telmelia.fuzdata.strips.VirtualDayStrip;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.paint.background.BackgroundLayer;
import com.telmelia.gui.render.comment.CommentCellRenderer;
import com.telmelia.gui.maintable.cellpaint.content.CellContentPainter;
import com.telmelia.gui.render.daybreak.CommentRowRenderer;
import com.telmelia.gui.maintable.cellpaint.shooting.ShootingMarkerCellRenderer;
import com.telmelia.gui.maintable.cellpaint.shooting.ShootingMarkerPainter;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A {@link StripPainter} picks the painters for a strip cell based on the
 * strip type and the cell state.
 */
public class StripPainter {
    public static StripPainter INSTANCE = new StripPainter();

    public void paint(Graphics2D g, Object value, StripCell context, boolean paintOnlyBackgroundsForMilkEffect) {
    	// based on what it encounters...
    	if (context.strip instanceof Scene) {
    		// Scene content receives the flag, so with it set only the backgrounds are drawn.
    		CellContentPainter.instance.paint(g, value, context, paintOnlyBackgroundsForMilkEffect);
    	}
    	//
    	// DayBreak and VirtualDay rows.
    	//
    	if (context.strip instanceof DayBreak || context.strip instanceof VirtualDayStrip) {
    		CommentRowRenderer.INSTANCE.paintRow(g, value, context, paintOnlyBackgroundsForMilkEffect);
    	}
    	if (context.strip instanceof Comment) {
    		CommentCellRenderer.INSTANCE.paintCommentCell(g, value, context, paintOnlyBackgroundsForMilkEffect);
    	}
    	if (context.strip instanceof DayBreakStrip) {
    		com.telmelia.gui.paint.cell.CellRenderer.instance.render(g, value, context);
    	}
    	if (context.strip instanceof CachedDayInfo) {
    		BackgroundLayer.instance.paint(g, value, context);
    	}

    	// shooting markers
    	if (context.strip instanceof StartMarkerStrip) {
    		ShootingMarkerCellRenderer.instance.paint(g, value, context);
    	}
		// Driven by the cell's first and last shooting-day flags, not by the strip's type, so
		// these markers can appear on any strip cell.
		if (context.isFirstShootingDay || context.isLastShootingDay ) {
			ShootingMarkerPainter.instance.paint(g, value, context);
		}

		// focused cell of a single selection with no other interaction going on
		if (context.hasFocus && context.table.hasFocus() && context.table.selectionModel.getSelectedCount() == 1
				&& !context.table.isShowingBoneyard() && !context.table.isDragActive() && !context.table.isDragOver()
				&& !context.table.isEditing() && context.table.getHoverState().lastCell == null) {
			EmptyPainter.INSTANCE.paint(g, value, context);
		}

		// Drawn last, so it lies on top; a 2-pixel stroke on a rectangle one pixel short of the
		// size, e.g. 0..99 for width 100, keeps the outline inside the cell.
		if (context.conflictFocused) {
			g.setColor(Color.red);
			g.setStroke(new BasicStroke(2.0f));
			g.drawRect(0, 0, context.width - 1, context.height - 1);
		}
	}

	/**
	 * Fills the cell with the selection color when the cell is selected.
	 */
	public static void paintSelection(Graphics2D g, StripCell optContext) {
		// A null context draws nothing, and the table's renderer must be this package's
		// CellRenderer or the cast fails; the fill is 85% opaque.
		if (optContext != null && optContext.isSelected) {
			g.setColor(((CellRenderer) optContext.table.getRenderer()).getSelectedColor());
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.85f));
			g.fillRect(0, 0, optContext.width, optContext.height);
			// Restores full opacity so the next drawing is not left translucent.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		}
	}

	/**
	 * Draws thin edge lines on the right, bottom and top of a cell.
	 */
	public static void paintCellEdges(Graphics2D g, Color bgColorOfCell, int width, int height) {
		int distToTop = 2;
		float lineStroke = 0.5f;
		g.setColor(ColorUtils.grayWithAlpha(0, 40));
		// Right edge: half a pixel wide, starting 2 pixels from the top and ending 2 before the
		// bottom, e.g. y 2..18 for height 20.
		Rectangle2D.Float rect = new Rectangle2D.Float(width - 0.5f, 2.0f, 0.5f, height - 4);
		g.fill(rect);
		// The bottom line is darker (alpha 120) than the right edge, and the top line is a faint
		// white highlight.
		g.setColor(ColorUtils.grayWithAlpha(0, 120));
		rect = new Rectangle2D.Float(0.0f, height - 0.5f, width, 0.5f);
		g.fill(rect);
		g.setColor(ColorUtils.grayWithAlpha(255, 40));
		rect = new Rectangle2D.Float(0.0f, 0.0f, width, 0.5f);
		g.fill(rect);
	}
}
