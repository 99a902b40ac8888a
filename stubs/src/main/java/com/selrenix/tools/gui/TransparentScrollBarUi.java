// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * A slim scroll bar without arrow buttons: a rounded thumb over a see-through (or tinted) track.
 * Sizes: thickness (0 = default 10) and the length inset at both ends.
 */
public class TransparentScrollBarUi extends BasicScrollBarUI {

	private final int thickness;
	private int inset;
	private boolean transparentTrack = true;
	private Color thumb = new Color(120, 120, 120, 140);
	private Color track;

	public TransparentScrollBarUi() {
		this(10, 0);
	}

	public TransparentScrollBarUi(int thickness, int inset) {
		this.thickness = thickness > 0 ? thickness : 10;
		this.inset = inset;
	}

	/** Sets whether the track shows through, the inset at the ends and the track colour; returns this. */
	public TransparentScrollBarUi configure(boolean transparentTrack, int inset, Color trackColor) {
		this.transparentTrack = transparentTrack;
		this.inset = inset;
		this.track = trackColor;
		return this;
	}

	public void setThumbColor(Color color) {
		thumb = color;
	}

	public void setTrackColor(Color color) {
		track = color;
	}

	public void setColor(Color color) {
		setThumbColor(color);
	}

	public void setSecondaryColor(Color color) {
		setTrackColor(color);
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		return scrollbar.getOrientation() == VERTICAL ? new Dimension(thickness, 48) : new Dimension(48, thickness);
	}

	private static JButton noButton() {
		JButton b = new JButton();
		b.setPreferredSize(new Dimension(0, 0));
		b.setMinimumSize(new Dimension(0, 0));
		b.setMaximumSize(new Dimension(0, 0));
		return b;
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		return noButton();
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return noButton();
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle r) {
		if (track != null && (!transparentTrack || track.getAlpha() > 0)) {
			g.setColor(track);
			if (scrollbar.getOrientation() == VERTICAL)
				g.fillRect(r.x, r.y + inset, r.width, r.height - 2 * inset);
			else
				g.fillRect(r.x + inset, r.y, r.width - 2 * inset, r.height);
		}
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle r) {
		if (r.isEmpty() || !scrollbar.isEnabled())
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(thumb);
		int arc = Math.min(r.width, r.height);
		g2.fillRoundRect(r.x + 2, r.y + 2, r.width - 4, r.height - 4, arc, arc);
		g2.dispose();
	}
}
