/*
 * Paints every cell of a MainTable and the decorations around it. paintCell copies the cell's
 * size, selection and focus into the StripCell and resets the shared Graphics2D to opaque,
 * antialiased, one-pixel drawing. It then hands the cell to DispatchPainter, together with the
 * paintOnlyBackgrounds flag held by this renderer. Separate entry points draw the drop indicator,
 * a translucent border around the table and a thin white focus ring over a focused cell.
 */
package com.telmelia.gui.cellpaint;

import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.maintable.StripCell;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.color.ColorPalette;
import com.selrenix.xtable.xtable.XTable;
import com.selrenix.xtable.xtable.render.DefaultCellRenderer;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

/**
 * The {@link CellRenderer} paints the cells of a {@link MainTable} by
 * delegating each cell to the {@link DispatchPainter}, which picks further
 * painters based on the cell content. It also paints the drop indicator,
 * the table border and the focus ring.
 *
 * @see DispatchPainter
 */
public class CellRenderer extends DefaultCellRenderer {
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
	private final MainTable table;
	public static final Insets insets = new Insets(1, 1, 1, 1);

	/**
	 * Shared one-pixel stroke, reapplied before each cell is dispatched so cell painters do not
	 * inherit a stroke set earlier on the same Graphics.
	 */
	private final BasicStroke stroke = new BasicStroke(1);

	public CellRenderer(MainTable table) {
		this.table = table;
	}

	@Override
	public Color getSelectedColor() {
		return new Color(173, 20, 87);
	}

	@Override
	public Color getBackgroundColor() { // background
		return ColorPalette.get(1400).getColor();
	}

	public Color getTextColor() {
		return Color.white;
	}

	@Override
	public Color getForegroundColor() {
		return Color.white;
	}

	@Override
	public Color getGridColor() {
		// The grid is fully transparent (alpha 0) while the boneyard is shown or the board is an
		// AutoBoard; otherwise it is a light gray at level 225.
		if (table.isShowingBoneyard()) {
			return new Color(0, 0, 0, 0);
		} else if (table.getModel().getBoard() instanceof AutoBoard) {
			return new Color(0, 0, 0, 0);
		} else {
			return ColorUtils.gray(225);
		}
	}

	/**
	 * Returns the color to be used on the drop indicator and the table border.
	 */
	@Override
	public Color getDropIndicatorColor() {
		return MainTable.RED;
	}

	@Override
	public void paintCell(XTable xtable, Graphics graphics, Object value,
			int rowModel, int columnModel, int width, int height,
			boolean isSelected, boolean hasFocus) {

		// The cell value must be a StripCell, or the cast throws ClassCastException; the fields
		// set below are what later painters read, for example the fill sizes and the focus test in
		// StripPainter.
		StripCell context = (StripCell) value;
		// we get some state up front
		context.width = width;
		context.height = height;
		context.isSelected = isSelected;
		context.hasFocus = hasFocus;

		// prepare our graphics context
		Graphics2D g = (Graphics2D) graphics;
		// Full-opacity source-over, so cells start opaque whatever composite an earlier drawing
		// step left behind.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				1.0f));
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setStroke(stroke);

		// The cell's painterState travels as the value argument, and the flag decides whether
		// content painters draw only backgrounds.
		DispatchPainter.INSTANCE.paint(g, context.painterState, context, paintOnlyBackgrounds);
	}

	@Override
	public void paintDropIndicator(XTable table, Graphics2D g, int dropTargetIndex) {
		// The line starts at circleDiameter, so it begins where the 8-pixel dot ends, and the dot
		// is centred on the line by offsetting it by half its diameter.
		final int lineThickness = 3;
		final int circleDiameter = 8;		
		g.setColor(getDropIndicatorColor());
		g.setStroke(new BasicStroke(lineThickness));
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .6f));
		// Orientation 1 treats the target as a row: for a row top at y=40 and a gap of 2, the line
		// runs at y=38 and the dot fills 0..8 by 34..42.
		if (table.getOrientation() == 1) {
			int yPos = table.getCellBounds(dropTargetIndex, 0).y - getVerticalGap();
			g.drawLine(circleDiameter, yPos, table.getWidth(), yPos);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.fillOval(0, yPos - circleDiameter / 2, circleDiameter, circleDiameter);
		} else {			
			// Otherwise the target is a column, and a vertical line is drawn one horizontal gap
			// left of its left edge, with the dot at the top.
			int xPos = table.getCellBounds(0, dropTargetIndex).x - getHorizontalGap();
			g.drawLine(xPos, circleDiameter, xPos, table.getHeight());
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.fillOval(xPos - circleDiameter / 2, 0, circleDiameter, circleDiameter);
		}
		
		// Only the composite is restored; the color, the 3-pixel stroke and antialiasing remain
		// set on g.
		g.setComposite(AlphaComposite.SrcOver);		
	}
	
	public void paintTableBorder(MainTable table, Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(getDropIndicatorColor());
		g2.setStroke(new BasicStroke(6, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .6f));
		// The 6-pixel stroke is centred on an outline at the component's full size, so about half
		// of it on each edge lies outside 0..width and 0..height.
		g2.drawRect(0, 0, table.getWidth(), table.getHeight());
		
		g2.setComposite(AlphaComposite.SrcOver);
	}	
	
	@Override
	public void paintCellAndFocus(XTable table, Graphics2D g, Object value,
			int rowModel, int columnModel, int width, int height,
			boolean isSelected, boolean hasFocus) {
		// The superclass paints the cell first, so the ring below is drawn on top of it.
		super.paintCellAndFocus(table, g, value, rowModel, columnModel, width, height, isSelected, hasFocus);
		
		if (hasFocus) {
			Window win = SwingUtilities.getWindowAncestor(table);
			if (win != null && win.isFocused() && hasFocus) {
				// draw simple, effective focus ring.
				g.setColor(Color.white);
				// With diff 0 and weight 0.5, a 100 by 20 cell gets a ring rectangle at 0,0 sized
				// 99.5 by 19.0; the height loses twice the weight.
				float diff = 0;
				float weight = .5f;
				java.awt.geom.Rectangle2D.Float rect = new java.awt.geom.Rectangle2D.Float(
						diff,
						diff,					
						(float) width - diff * 2 - weight,
						(float) height - diff * 2 - weight * 2);
				g.setStroke(new BasicStroke(weight));
				g.draw(rect);
			}
		}
	}	
	
	/**
	 * Read on each paintCell call, so a change affects only cells painted afterwards.
	 */
	private boolean paintOnlyBackgrounds = false;
	public void setPaintOnlyBackgrounds(boolean paintOnlyBackgrounds) {
		this.paintOnlyBackgrounds = paintOnlyBackgrounds;
	}
	
	public boolean isPaintOnlyBackgrounds() {
		return paintOnlyBackgrounds;
	}
}
