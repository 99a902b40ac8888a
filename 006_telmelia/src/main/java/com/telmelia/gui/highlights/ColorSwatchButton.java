/*
 * Draws a small round swatch showing a sample letter in a chosen text color over a chosen fill
 * color, and lets the user pick both from a ColorChooser popup. A click opens the chooser with the
 * current colors and the COLORS list. When the chooser reports a change, the button copies both
 * colors, repaints, and passes the change on to its own listeners through fireColorChanged. Those
 * listeners get an event whose source is this button, so they read the new pair back through
 * getFillColor and getTextColor.
 */
package com.telmelia.gui.highlights;

import com.selrenix.tools.ColorUtils;
import com.selrenix.tools.graphics.ColorPalette;
import com.selrenix.tools.graphics.colors.Shades;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorSwatchButton extends JButton {

	/**
	 * Kept in registration order. Duplicates are allowed, so a listener added twice is notified
	 * twice, and remove drops one occurrence.
	 */
	ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();

	private Color fillColor;
	private Color textColor;

	// Colors offered by the chooser: each hue row taken from a palette shade level
	public static final List<Color> COLORS = Arrays.asList(new Color[] { Color.white,
			Shades.of(1400).hue02(),
			Shades.of(1400).hue03(),
			Shades.of(1400).hue04(),
			Shades.of(1400).hue05(),
			Shades.of(1400).hue06(),
			Shades.of(1400).hue07(),
			Shades.of(1400).hue08(),
			Shades.of(1400).hue09(),
			Shades.of(1400).hue10(),
			Shades.of(1400).hue11(),
			Shades.of(1400).hue12(),
			Shades.of(1400).hue13(),
			Shades.of(1400).hue14(),
			Shades.of(1400).hue15(),
			Shades.of(1400).hue16(),
			Shades.of(1400).hue17(),
			Shades.of(1400).hue18(),
			Shades.of(1100).hue01(),
			Shades.of(1100).hue02(),
			Shades.of(1100).hue03(),
			Shades.of(1100).hue04(),
			Shades.of(1100).hue05(),
			Shades.of(1100).hue06(),
			Shades.of(1100).hue07(),
			Shades.of(1100).hue08(),
			Shades.of(1100).hue09(),
			Shades.of(1100).hue10(),
			Shades.of(1100).hue11(),
			Shades.of(1100).hue12(),
			Shades.of(1100).hue13(),
			Shades.of(1100).hue14(),
			Shades.of(1100).hue15(),
			Shades.of(1100).hue16(),
			Shades.of(1100).hue17(),
			Shades.of(1100).hue18(),
			Shades.of(500).hue01(),
			Shades.of(500).hue02(),
			Shades.of(500).hue03(),
			Shades.of(500).hue04(),
			Shades.of(500).hue05(),
			Shades.of(500).hue06(),
			Shades.of(500).hue07(),
			Shades.of(500).hue08(),
			Shades.of(500).hue09(),
			Shades.of(500).hue10(),
			Shades.of(500).hue11(),
			Shades.of(500).hue12(),
			Shades.of(500).hue13(),
			Shades.of(500).hue14(),
			Shades.of(500).hue15(),
			Shades.of(500).hue16(),
			Shades.of(500).hue17(),
			Shades.of(500).hue18(),
			Color.black,
			Shades.of(800).hue02(),
			Shades.of(800).hue03(),
			Shades.of(800).hue04(),
			Shades.of(800).hue05(),
			Shades.of(800).hue06(),
			Shades.of(800).hue07(),
			Shades.of(800).hue08(),
			Shades.of(800).hue09(),
			Shades.of(800).hue10(),
			Shades.of(800).hue11(),
			Shades.of(800).hue12(),
			Shades.of(800).hue13(),
			Shades.of(800).hue14(),
			Shades.of(800).hue15(),
			Shades.of(800).hue16(),
			Shades.of(800).hue17(),
			Shades.of(800).hue18()});

	public ColorSwatchButton() throws HeadlessException {
		initialize();
	}

	private void initialize() {
		// Swing then skips filling the rectangular background, so only the painted circle shows
		// and the corners stay see-through.
		this.setOpaque(false);
		// Keeps the model's rollover flag updated, which paintComponent reads to dim the fill
		// under the mouse.
		this.setRolloverEnabled(true);
		this.setHorizontalAlignment(SwingConstants.LEFT);
		
		// Clicking opens the chooser just to the right of the button
		addActionListener(e -> {
			// The chooser gets an x offset of the width plus 5 (30 for the fixed 25-pixel width)
			// and the current colors, which are null until one is chosen.
			new ColorChooser(this, new ChangeListener() {
				
				@Override
				public void stateChanged(ChangeEvent e) {
					// Both colors are copied before firing, so listeners always see the new pair
					// together.
					setFillColor(((ColorChooser)e.getSource()).getFillColor());
					setTextColor(((ColorChooser)e.getSource()).getTextColor());
					fireColorChanged();
				}
			}).showAt(getWidth() + 5,0,textColor,fillColor,COLORS);
		});
		
		// With no border, painting uses the whole 25 by 25 area.
		setBorder(null);
	}

	public void addColorChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	public void removeColorChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

	/**
	 * Listeners must not add or remove listeners while being notified, because the ArrayList
	 * iterator would throw ConcurrentModificationException.
	 */
	public void fireColorChanged() {
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : listeners) {
			l.stateChanged(e);
		}
	}

	/**
	 * Preferred, minimum and maximum sizes are all 25 by 25, which keeps the button square;
	 * paintComponent uses getHeight for both oval dimensions.
	 */
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(25, 25);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(25, 25);
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(25, 25);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		
		// The white disc under the fill means a translucent rollover fill blends with white, not
		// with the parent background.
		g.setColor(Color.white);
		g.fillOval(0, 0, getHeight(), getHeight());
		Color fill = fillColor != null ? fillColor : Color.lightGray;
		if (getModel().isRollover()) {
			// Under the mouse, the fill is darkened by 0.1 brightness and given alpha .3.
			fill = ColorUtils.withAlpha(ColorUtils.changeBrightness(fill, -0.1f), .3f);
		}
		g.setColor(fill);
		// With a height of 25, the fill oval starts at (2,2) and is 21 across, which leaves a
		// 2-pixel white ring.
		int inset = 2;
		g.fillOval(inset, inset, getHeight() - inset * 2, getHeight() - inset * 2);

		g.setColor(textColor != null ? textColor : Color.darkGray);
		g.setFont(new Font("Serif", Font.BOLD, 25));
		FontMetrics fm = g.getFontMetrics();
		String text = "a";
		// x centers the string's width. The baseline is the vertical margin around the font height
		// plus the ascent, which centers the text box.
		g.drawString(text, (getWidth() - fm.stringWidth(text)) / 2,
				((getHeight() - fm.getHeight()) / 2) + fm.getAscent());
		g.setColor(ColorPalette.gray(140));
		g2.setStroke(new BasicStroke(.5f));
		// The size is height minus 1 (24), so the right and bottom edges of the outline stay
		// inside the component.
		g.drawOval(0, 0, getHeight() - 1, getHeight() - 1);
	}

	public void setFillColor(Color color) {
		// This compares references, so an equal but distinct Color object still replaces the old
		// one and repaints, while the same object is ignored.
		if (color != fillColor) {
			fillColor = color;
			repaint();
		}

	}

	public Color getFillColor() {
		return this.fillColor;
	}

	public Color getTextColor() {
		return textColor;
	}

	/**
	 * Unlike setFillColor, this always repaints, even when the color is unchanged.
	 */
	public void setTextColor(Color textColor) {
		this.textColor = textColor;
		repaint();
	}

}
