package com.telmelia.gui.print.cell;

import com.telmelia.gui.print.category2.ColumnSelectionModel;
import com.telmelia.gui.print.category2.FoldState;
import com.telmelia.gui.print.category2.SelectionState;
import com.telmelia.gui.print.widgets.SmallCheckBox;
import com.telmelia.gui.print.widgets.SmallLabel;
import com.selrenix.ui.timeline.TimelineView;
import com.selrenix.ui.timeline.render.TimelineCellRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.SwingConstants;

/**
 * Draws a cell as text, a check mark for SelectionState, or a fold triangle for FoldState, then
 * overlays dividers and a tint based on the row's position level.
 */
public class MarkerCellRenderer extends TimelineCellRenderer {

	private static final SmallCheckBox checkBox = new SmallCheckBox("");
	private static final SmallCheckBox checkBox2 = new SmallCheckBox("");
	static {
		checkBox.setVisible(true);
		checkBox2.setVisible(true);
	}
	private ColumnSelectionModel model;

	public MarkerCellRenderer(ColumnSelectionModel model) {
		this.model = model;
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
		setOpaque(false);

		font = new SmallLabel().getFont();
		setBaseColor(Color.white);
		setFont(getCellFont());

	}

	/**
	 * Renders the content of a cell: its text, a check mark, or a fold marker.
	 * 
	 * @param view
	 *            The view that will display this cell
	 * @param graphics
	 *            The Graphics object on which the drawing will occur.
	 * @param o
	 *            The value of this cell
	 * @param row
	 *            the row number of the cell
	 * @param y
	 *            The top of the cell
	 * @param width
	 *            The width of the cell
	 * @param height
	 *            The height of the cell
	 * @param isSelected
	 *            Whether this cell is selected
	 * @param hasFocus
	 *            whether the selection also has the focus
	 */
	@Override
	protected void renderCell(TimelineView view, Graphics2D graphics, Object o, int row, int y,
			int width, int height, boolean isSelected, boolean hasFocus) {
		// Text turns gray whenever the view is disabled.
		setForeground(view.isEnabled() ? Color.black : Color.gray);
		setFont(getCellFont());

		// Null and unrecognised values render as empty text.
		String text = "";
		if (o instanceof String) {
			text = (String) o;
		} else if (o instanceof SelectionState) {
			if ((SelectionState) o == SelectionState.SELECTED)
				text = "✓";
			else
				text = " ";
		} else if (o instanceof FoldState) {
			Insets borderInsets = new Insets(2, 2, 2, 2);
			graphics.setColor(getMarkerColor());
			graphics.setStroke(new BasicStroke(1));
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			int side = 8;
			int depth = 5;

			// A folded cell gets a right-pointing triangle, depth 5 wide and side 8 tall.
			// Otherwise the triangle points down, 8 wide and 5 tall.
			if ((FoldState) o == com.telmelia.gui.print.category2.FoldState.FOLDED) {
				Polygon polygon = new Polygon();
				polygon.addPoint(0, 0);
				polygon.addPoint(depth, side / 2);
				polygon.addPoint(0, side);
				polygon.addPoint(0, 0);
				// The x offset is width - 5 - 2 - 5, so a 100-wide cell starts the triangle at 88.
				// The triangle is centred vertically on its 8 px height.
				polygon.translate(width - depth - borderInsets.right - 5, (height - side) / 2);
				graphics.fillPolygon(polygon);
			} else {
				Polygon polygon = new Polygon();
				polygon.addPoint(0, 0);
				polygon.addPoint(side, 0);
				polygon.addPoint(side / 2, depth);
				polygon.addPoint(0, 0);
				// This one is centred on its 5 px height instead, because here depth is the
				// vertical extent.
				polygon.translate(width - depth - borderInsets.right - 5, (height - depth) / 2);
				graphics.fillPolygon(polygon);
			}
			// Fold cells stop here and never reach super.renderCell, so no text is drawn for them.
			return;
		}

		((ColumnSelection) view.getDocumentListener()).getPosition(row);
		super.renderCell(view, graphics, text, row, y, width, height, isSelected, hasFocus);
	}

	@Override
	public void paintCell(TimelineView view, Graphics graphics, Object o, int row, int y,
							int width, int height, boolean isSelected, boolean hasFocus) {
		// The base cell is painted first, so the overlays below land on top of it.
		super.paintCell(view, graphics, o, row, y, width, height, isSelected, hasFocus);
		Graphics2D graphics2D = (Graphics2D) graphics;
		// The cast needs the view's document listener to be a ColumnSelection.
		ColumnSelection.Position data = ((ColumnSelection) view.getDocumentListener()).getPosition(row);
		// draw divider
		if (data.level == 0) {
			// Level-0 rows get a 2 px shadow at the top, fading from alpha 50 to 0, plus a faint
			// line.
			int fadeHeight = 2;
			graphics2D.setPaint(new GradientPaint(0, 0, new Color(0, 0, 0, 50), 0, fadeHeight,
					new Color(0, 0, 0, 0)));
			graphics2D.fillRect(0, 0, width, fadeHeight);

			graphics2D.setColor(new Color(0, 0, 0, 40));
			graphics2D.drawLine(0, 0, width, 0);
		}
		// draw background
		if (data.level >= 0) {
			// Any level of zero or more gets this near-transparent tint. Negative levels get no
			// tint and no bottom divider.
			graphics2D.setColor(new Color(0, 0, 0, 2));
			graphics2D.fillRect(0, 0, width, height);
			// draw divider
			if (data.level == model.getLastIndex(data.index) - 1) {
				graphics2D.setColor(new Color(0, 0, 0, 40));
				graphics2D.drawLine(0, height - 1, width, height - 1);
			}
		}
	}
}
