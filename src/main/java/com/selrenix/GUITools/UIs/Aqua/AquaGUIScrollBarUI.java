/*
 * Provides a thin scroll bar look: the arrow buttons are removed unless showArrows is set, fixed
 * offsets can shorten the track at both ends, and the thumb is an 8-pixel rounded bar. The layout
 * methods compute trackRect and then call updateThumbRect, which sizes the thumb from the model;
 * paintTrack and paintThumb then draw into those rectangles. The UI also listens for the mouse
 * entering and leaving its bar, and while hovered the thumb uses its solid colour. A RegionPainter
 * supplied from outside, such as the list UI's, can take over track painting.
 */
package com.selrenix.GUITools.UIs.Aqua;

import com.selrenix.tools.Platform;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class AquaGUIScrollBarUI extends BasicScrollBarUI implements
		MouseListener {
	/**
	 * Read by installUI and the layout and thumb methods; while false, the buttons are removed and
	 * a thumb with nothing to scroll has zero size.
	 */
	boolean showArrows = false;

	Color thumbHighlightColor;

	private boolean hovered = false;
	private Component owner;

	/**
	 * Pixels the layout methods cut from the start and end of the track; the thumb moves only
	 * within what is left.
	 */
	private int offsetStart = 0;
	private int offsetEnd = 0;

	/**
	 * Floor for the proportional thumb length, and the thumb size when everything fits and arrows
	 * are shown.
	 */
	private Dimension minThumbSize = new Dimension(15, 15);

	protected JScrollBar bar;

	protected RegionPainter trackPainter;
	private boolean customPaintEnabled = false;
	private int customWidth = 0;
	private Color customColor = null;

	public AquaGUIScrollBarUI() {
	}

	public AquaGUIScrollBarUI(int argOffsetTopLeft, int argOffsetBottomRight) {
		offsetStart = argOffsetTopLeft;
		offsetEnd = argOffsetBottomRight;
	}

	/**
	 * Stores the custom paint settings.
	 * @param argPaint true if custom paint wanted
	 * @param width custom width
	 * @param lineColor custom line color
	 * @return this AquaGUIScrollBarUI to chain calls
	 */
	public AquaGUIScrollBarUI withCustomPaint(boolean argPaint, int width, Color lineColor) {
		customPaintEnabled = argPaint;
		customWidth = width;
		customColor = lineColor;
		return this;
	}
	
	public static ComponentUI createUI(JComponent c) {
		return new AquaGUIScrollBarUI();
	}

	public void setTrackPainter(RegionPainter p) {
		trackPainter = p;
	}

	/**
	 * Stores the bar for isHorizontal and paintTrack. Makes it non-opaque, so paintTrack fills
	 * trackColor when no track painter is set. Registers this UI as the bar's mouse listener for
	 * hover tracking.
	 */
	public void installUI(JComponent c) {
		super.installUI(c);
		bar = (JScrollBar) c;

		c.setOpaque(false);

		thumbColor = new Color(119, 119, 119);
		thumbHighlightColor = new Color(80, 80, 80,80);
		thumbDarkShadowColor = new Color(80, 80, 80, 230);
		thumbLightShadowColor = new Color(80, 80, 80, 120);
		c.addMouseListener(this);
		owner = c;
		// Removes the arrow buttons that super.installUI added.
		if (!showArrows)
			uninstallComponents();
	}

	public void uninstallUI(JComponent c) {
		c.removeMouseListener(this);
		super.uninstallUI(c);
	}

    @Override
    public Dimension getPreferredSize(JComponent c) {
        // Fixed 13-pixel thickness; the preferred length is 96 and the minimum 54.
        return isHorizontal() ? new Dimension(96, 13) : new Dimension(13, 96);
    }

    @Override
    public Dimension getMinimumSize(JComponent c) {
        return isHorizontal() ? new Dimension(54, 13) : new Dimension(13, 54);
    }

    @Override
    public Dimension getMaximumSize(JComponent c) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
	
	protected void installListeners() {
		super.installListeners();
	}

	/**
	 * A track painter replaces the fill entirely. A faint line is then drawn along the top edge of
	 * a horizontal bar, and along the left edge of a vertical bar only when
	 * Platform.majorVersion() is below 11.
	 */
	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle tb) {

		bar.getParent();

		((Graphics2D) g).setRenderingHints(ANTIALIAS_HINTS);

		if (trackPainter != null) {
			trackPainter.paintRegion(g, tb);
		} else {
			if (!c.isOpaque()) {
				g.setColor(trackColor);
				g.fillRect(tb.x, tb.y, tb.width, tb.height);
			}
		}

		
		boolean paintline = true;

        paintline = (Platform.majorVersion() < 11);
                
		g.setColor(new Color(1, 1, 1, 20));
		if (this.isHorizontal())
			g.drawLine(tb.x, tb.y, (tb.x + tb.width), (tb.y));
		else if (paintline)
			g.drawLine(tb.x, tb.y, (tb.x), (tb.y + tb.height));

		if (paintline) {
			g.setColor(new Color(1, 1, 1, 6));
		}

	}
	
    boolean isHorizontal() {
        return bar.getOrientation() == Adjustable.HORIZONTAL;
    }

	/**
	 * Centres an 8-pixel-thick rounded bar across the scroll bar's thickness and insets it 1 pixel
	 * at each end. For a vertical bar 13 wide, the margin is 5, so x is bounds.x + 2.5 and the
	 * height is bounds.height - 2. The translucent highlight colour is used unless the mouse is
	 * over the bar or the thumb.
	 */
	protected void paintThumb(Graphics g, JComponent c, Rectangle bounds) {

		float heigth = 8.0f;
		float outermargin = 1.0f;
		float corner = heigth;

		RoundRectangle2D.Double rec;

		if (this.isHorizontal()) {
			float margin = bounds.height - heigth;
			rec = new RoundRectangle2D.Double(bounds.x + outermargin, bounds.y + margin / 2.0f, bounds.width
					- 2f * outermargin, heigth, corner, corner);
		} else {
			float margin = bounds.width - heigth;
			rec = new RoundRectangle2D.Double(bounds.x + margin / 2.0f, bounds.y + outermargin, heigth, bounds.height
					- 2f * outermargin, corner, corner);
		}

		if (!hovered && !isThumbRollover()) {
			g.setColor(thumbHighlightColor);
		} else {
			g.setColor(thumbColor);
		}

		((Graphics2D) g).fill(rec);
	}

	protected void paintDecreaseHighlight(Graphics g) {
	}

	public void setThumbColor(Color thumbColor) {
		this.thumbColor = thumbColor;
	}

	public void setThumbHighlightColor(Color thumbLightColor) {
		this.thumbHighlightColor = thumbLightColor;
	}

	protected void paintIncreaseHighlight(Graphics g) {
	}

	/**
	 * Starts from the inner area, takes out the button sizes only when arrows are shown, then
	 * applies the offsets: an inner width of 200 with offsets 4 and 10 gives a track at x + 4 that
	 * is 186 wide.
	 */
	protected void layoutHScrollbar(JScrollBar sb) {
		Rectangle vr = new Rectangle();
		SwingUtilities.calculateInnerArea(scrollbar, vr);
		Dimension incrDims = incrButton.getPreferredSize();
		Dimension decrDims = decrButton.getPreferredSize();

		SwingUtilities.calculateInnerArea(scrollbar, trackRect);
		if (showArrows) {
			trackRect.width -= (int) incrDims.getWidth();
			trackRect.width -= (int) decrDims.getWidth();
			trackRect.x += (int) decrDims.getWidth();
			decrButton.setBounds(vr.x, vr.y, decrDims.width, trackRect.height);
			incrButton.setBounds(trackRect.x + trackRect.width, vr.y, incrDims.width, trackRect.height);
		}

		trackRect.width -= (offsetStart + offsetEnd);
		trackRect.x += offsetStart;

		updateThumbRect();
	}

	/**
	 * Same steps as the horizontal layout, applied to heights and y.
	 */
	protected void layoutVScrollbar(JScrollBar sb) {

		Rectangle vr = new Rectangle();
		SwingUtilities.calculateInnerArea(scrollbar, vr);
		Dimension incrDims = incrButton.getPreferredSize();
		Dimension decrDims = decrButton.getPreferredSize();

		SwingUtilities.calculateInnerArea(scrollbar, trackRect);
		if (showArrows) {
			trackRect.height -= incrDims.getHeight();
			trackRect.height -= decrDims.getHeight();
			trackRect.y += decrDims.getHeight();
			decrButton.setBounds(vr.x, vr.y, trackRect.width, decrDims.height);
			incrButton.setBounds(vr.x, trackRect.y + trackRect.height, trackRect.width, incrDims.height);
		}

		trackRect.height -= (offsetStart + offsetEnd);
		trackRect.y += offsetStart;

		updateThumbRect();
	}

	/**
	 * The thumb length is proportional to extent over range, with a minimum, and its position maps
	 * value onto the remaining track; integer division truncates. Example: min 0, max 1000, extent
	 * 250, value 375 and track 200 give length 50, free space 150 and offset 375*150/750 = 75.
	 */
	void updateThumbRect() {
		int max = scrollbar.getMaximum();
		int min = scrollbar.getMinimum();
		int value = scrollbar.getValue();
		int extent = scrollbar.getVisibleAmount();

		// When everything fits, the thumb is zero-length and so invisible, unless arrows are
		// shown, in which case it takes the minimum size.
		if ((max - extent) <= min) {
			// the thumb takes up the whole bar!
			if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
				thumbRect.x = trackRect.x;
				thumbRect.y = trackRect.y;

				if (showArrows)
					thumbRect.width = getMinimumThumbSize().width;
				else
					thumbRect.width = 0;

				thumbRect.height = trackRect.height;
			} else {
				thumbRect.x = trackRect.x;
				thumbRect.y = trackRect.y;
				thumbRect.width = trackRect.width;

				if (showArrows)
					thumbRect.height = getMinimumThumbSize().height;
				else
					thumbRect.height = 0;
			}
		} else {
			if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
				thumbRect.x = trackRect.x;
				thumbRect.width = Math.max(extent * trackRect.width / (max - min), getMinimumThumbSize().width);

				int availableWidth = trackRect.width - thumbRect.width;
				thumbRect.x += (value - min) * availableWidth / (max - min - extent);

				thumbRect.y = trackRect.y;
				thumbRect.height = trackRect.height;
			} else {
				thumbRect.x = trackRect.x;
				thumbRect.height = Math.max(extent * trackRect.height / (max - min), getMinimumThumbSize().height);

				int availableHeight = trackRect.height - thumbRect.height;
				thumbRect.y = trackRect.y + (value - min) * availableHeight / (max - min - extent);

				thumbRect.width = trackRect.width;
			}
		}
	}

	protected Dimension getMinimumThumbSize() {
		return minThumbSize;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Repaints only on a real change, and only if the thumb is not under rollover, because a
		// rolled-over thumb uses the solid colour either way.
		if (!hovered) {
			hovered = true;
			if (!isThumbRollover()) {
				owner.repaint();
			}
		}
	}

	@Override
	protected ModelListener createModelListener() {
		// After the basic listener updates the layout, the whole bar is repainted so the track and
		// thumb redraw together.
		return new ModelListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				super.stateChanged(e);
				scrollbar.repaint();
			}
		};
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (hovered) {
			hovered = false;
			if (!isThumbRollover()) {
				owner.repaint();
			}
		}
	}

	/**
	 * setRenderingHints replaces every hint on the Graphics with this one. BasicScrollBarUI.paint
	 * draws the track before the thumb on the same Graphics, so the rounded thumb is smoothed too.
	 */
	public static final RenderingHints ANTIALIAS_HINTS = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
			RenderingHints.VALUE_ANTIALIAS_ON);
}
