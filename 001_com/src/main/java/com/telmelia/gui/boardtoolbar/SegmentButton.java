/*
 * Draws one half of a two-part switch as a small, non-focusable segmented button with three
 * horizontal grip lines, shifted sideways by a fixed offset. Its width is padded by that offset
 * and fixed as preferred, minimum and maximum, and the highlighted flag decides whether the
 * segment shifts during paint.
 */
package com.telmelia.gui.boardtoolbar;

import com.selrenix.tools.gui.LayoutUtils;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

public class SegmentButton extends JButton {
	
	private boolean first;
	private int offset;
	private boolean highlighted = false;

	public SegmentButton(boolean first, int offset) {
		this.first = first;
		this.offset = offset;
		putClientProperty( "JButton.buttonType", "segmented" );
		if (first == true)
			putClientProperty( "JButton.segmentPosition", "first" );
		else
			putClientProperty( "JButton.segmentPosition", "last" );
		putClientProperty( "JComponent.sizeVariant", "small" );
		
		setFocusable(false);
	}
	
	@Override
	public Dimension getPreferredSize() {
		// Widened by offset, which gives the sideways shift in paint room inside the bounds.
		return new Dimension(super.getPreferredSize().width + offset, super.getPreferredSize().height);
	}

	@Override
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	public void setHighlighted(boolean value) {
		highlighted = value;
	}
	
	public boolean isHighlighted() {
		return highlighted;
	}
	
	@Override
	public void paint(Graphics g) {
		// shift the segment by the offset depending on its side and state
		if (first == true) {
			if (isHighlighted())
				g.translate(offset, 0);
		} else {
			if (!isHighlighted())
				g.translate(offset, 0);
		}
		super.paint(g);
		g.setColor(LayoutUtils.getShade(120));
		((Graphics2D) g).setStroke(new BasicStroke(1.0f));
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int linesWidth = 3;
		int lineSpaces = 2;
		// Three lines with two-pixel gaps span h = 3 + 2*2 = 7; with height 20, top = round(6.5) =
		// 7, and the loop draws at y 7, 10 and 13.
		int h = linesWidth + (linesWidth - 1) * lineSpaces;
		int top = (int) Math.round((getHeight() - h) / 2.0);
		int y = top;
		while (y <= top + h) {
			if (first == true) {
				g.drawLine(10, y, getWidth()-2, y);
			} else {
				g.drawLine(0, y, getWidth()-10, y);
			}
			y += lineSpaces + 1;
		}
		// Undoes the shift so the caller's Graphics keeps its origin.
		if (first == true) {
			if (isHighlighted())
				g.translate(-offset, 0);
		} else {
			if (!isHighlighted())
				g.translate(-offset, 0);
		}
	}
}
