/*
 * Draws board strips, drag handles, the panel border and a hover frame for a timeline view.
 * paintStrip records each strip's painted size and its selected and hovered state on the
 * StripConflicts data object. It then hands the background to the shared StripPainter along with
 * the highlighted flag that setHighlighted sets. Handles and the border are stroked in the fill
 * color at 0.6 alpha, and each resets the composite to SrcOver when done.
 */
package com.telmelia.gui.paint;

import com.telmelia.fuzdata.boards.AutoBoard;
import com.telmelia.gui.board3.BoardPanel;
import com.telmelia.gui.board3.StripConflicts;
import com.selrenix.ui.timeline.render.TimelineRenderer;
import com.selrenix.ui.timeline.TimelineView;
import com.selrenix.tools.color.ColorPalette;
import com.selrenix.tools.color.theme.Palette;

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

public class HighlightRenderer extends TimelineRenderer 
{
	public static final int VERTICAL = 0;
	
	public static final int HORIZONTAL = 1;
	
	/** The panel we're attached to. */
	private final BoardPanel panel;
	
	/** Default insets. */
	public static final Insets INSETS = new Insets(1, 1, 1, 1);
	
	/** The thin stroke used for strips. */
	private final BasicStroke THIN_STROKE = new BasicStroke(1);

	private boolean highlighted = false;
	
	/**
	 * Construct a highlight renderer.
	 */
	public HighlightRenderer(BoardPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public Color getHighlightColor() {
		return new Color(173,20,87);
	}
	
	@Override
	public Color getBorderColor() {
		return Palette.get(1400).getBorder();
	}
	
	public Color getSelectionColor() {
		return Color.white;
	}
	
	@Override
	public Color getLineColor() {
		return Color.white;
	}
	
	@Override
	public Color getBackgroundColor() {
		// The 225 shade is used only when no drag is running and the selected board is not an
		// AutoBoard; otherwise a fully transparent color is returned. Because of short-circuiting,
		// getSelection() is not called while dragging.
		return !panel.isDragging() && !(panel.getSelection().getBoard() instanceof AutoBoard) ? ColorPalette.getShade(225) : new Color(0, 0, 0, 0);
	}
	
	@Override
	public Color getFillColor() {
		return BoardPanel.FILL_COLOR;
	}
	
	@Override
	public void paintStrip(TimelineView timeline, Graphics graphics, Object data, int x, int y, int width, int height, boolean selected, boolean capped)
	{
		// Every strip's data must be a StripConflicts; any other type throws ClassCastException.
		StripConflicts strip = (StripConflicts)data;
			
		// store the painted size and state on the strip
		strip.width = width - 0;
		strip.height = height - 0;
			
		strip.selected = selected;
		strip.hovered = capped;
		
		Graphics2D g2 = (Graphics2D) graphics;
		// Starts strip drawing fully opaque, whatever composite earlier painting left on this
		// Graphics.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		
		g2.setStroke(THIN_STROKE);
		
		StripPainter painterstrip = StripPainter.INSTANCE;
		// Paints into strip.bounds, not into the x, y, width and height passed in.
		painterstrip.paintBackground(g2, strip.bounds, strip, highlighted);
	}
	
	@Override
	public void paintHandle(TimelineView timeline, Graphics2D g2, int handle)
	{
		int handleSize = 8;
		int handleLineWidth = 3;
		g2.setColor(this.getFillColor());
		
		g2.setStroke(new BasicStroke(handleLineWidth));
		
		// translucent
		AlphaComposite fadeInComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
		g2.setComposite(fadeInComposite);
		
		// Orientation 1 draws a horizontal line at the handle's y; any other value draws a
		// vertical line at its x. With handleSize 8 and y 40, the dot spans 36 to 44 and the line
		// starts at x 8, the dot's right edge.
		if (timeline.getOrientation() == 1)
		{
			final int y = timeline.getPoint(handle, 0).y - getHandleOffsetY();
			g2.drawLine(handleSize, y, timeline.getWidth(), y);
			
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.fillOval(0, y - handleSize / 2, handleSize, handleSize);
			
		}
		else
		{
			final int x = timeline.getPoint(0, handle).x - getHandleOffsetX();
			
			g2.drawLine(x, handleSize, x, timeline.getHeight());

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.fillOval(x - handleSize / 2, 0, handleSize, handleSize);
		}
		
		// Restores opaque drawing so that later painting is not faded.
		g2.setComposite(AlphaComposite.SrcOver);
	}
	
	/**
	 * Paint the panel border.
	 */
	public void paintBorder(BoardPanel panel, Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		
		g2.setColor(this.getFillColor());
		g2.setStroke(new BasicStroke(6, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		
		// translucent
		AlphaComposite fadeInComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
		g2.setComposite(fadeInComposite);
		
		// The stroke is centered on the outline, so from origin 0,0 about half of its 6-pixel
		// width lies outside the panel's area.
		g2.drawRect(0, 0, panel.getWidth(), panel.getHeight());
		
		g2.setComposite(AlphaComposite.SrcOver);
	}

	/**
	 * Adds a thin white frame when capped and the window is focused.
	 */
	@Override
	public void paintOverlay(TimelineView timeline, Graphics2D g, Object data, int x, int y, int width, int height, boolean selected, boolean capped) {
		super.paintOverlay(timeline, g, data, x, y, width, height, selected, capped);
		
		if (capped) {
			
			// Returns null when the timeline is not inside a window, and then no frame is drawn.
			Window window = SwingUtilities.getWindowAncestor(timeline);
			
			if (window != null && window.isFocused()) {
		
				if (capped) {
					
					g.setColor(Color.white);
					
					float offset = 0, lineWidth = 0.5f;
					
					// With width 100 and height 20 the rectangle is 99.5 by 19, placed at this
					// Graphics' origin rather than at x, y.
					Rectangle2D.Float rect = new Rectangle2D.Float(offset, offset, width - (offset * 2) - lineWidth, height - (offset * 2) - (lineWidth * 2));
					g.setStroke(new BasicStroke(lineWidth));
					g.draw(rect);
					
				}
			}
			
			
		}
		
	}
	
	/**
	 * The new value takes effect only on the next paintStrip call; no repaint is requested here.
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}
	
	public boolean isHighlighted() {
		return highlighted;
	}

}
