package com.telmelia.gui.inspector;

import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.icons.Icon2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

import org.junit.Assert;

/**
 * Icon that draws an optional filled circle with another icon set inside it. Every setter returns
 * this for chaining and drops the cached image only when the value actually changes.
 */
public class ColorCircleIcon implements Icon {
	public static final int IMAGE_INSET = 2;

	public static final int DEFAULT_DIAMETER = 24;

	private int diameter = DEFAULT_DIAMETER;

	private Color color = Color.blue;

	private Icon icon;

	private boolean invertColors = true;

	private boolean paintCircle = true;

	private Image cachedImage = null;

	public ColorCircleIcon setColor(Color background) {
		// A null colour is rejected with an AssertionError rather than stored.
		Assert.assertNotNull(background);
		if (color == null || !color.equals(background)) {
			color = background;
			cachedImage = null;
		}
		return this;
	}

	/**
	 * sets the icon to render inside the circle
	 */
	public ColorCircleIcon setIcon(Icon icon) {
		if (this.icon != icon) {
			this.icon = icon;
			cachedImage = null;
		}
		return this;
	}

	/**
	 * sets the total diameter of the icon
	 */
	public ColorCircleIcon setDiameter(int diameter) {
		if (this.diameter != diameter) {
			this.diameter = diameter;
			cachedImage = null;
		}
		return this;
	}

	/**
	 * sets if icon colors should be inverted (defaults to true)
	 */
	public ColorCircleIcon setInvertColors(boolean invertIconColors) {
		if (invertColors != invertIconColors) {
			invertColors = invertIconColors;
			cachedImage = null;
		}
		return this;
	}

	/**
	 * sets if the colored circle should be painted (defaults to true)
	 */
	public ColorCircleIcon setPaintCircle(boolean paintCircle) {
		if (this.paintCircle != paintCircle) {
			this.paintCircle = paintCircle;
			cachedImage = null;
		}
		return this;
	}

	/**
	 * Pixel size of the backing image is the diameter times the screen scale factor, rounded; for
	 * example 24 at a factor of 2.0 gives 48.
	 */
	private int getImageSize() {
		return Math.round(diameter * ColorUtils.getScaleFactor());
	}

	private void renderImage() {
		// The premultiplied ARGB type leaves the area outside the circle transparent.
		cachedImage = new BufferedImage(getImageSize(), getImageSize(), BufferedImage.TYPE_INT_ARGB_PRE);
		Graphics2D g = (Graphics2D) cachedImage.getGraphics();
		// Drawing is in icon units; the scale fills the larger backing image.
		g.scale(ColorUtils.getScaleFactor(), ColorUtils.getScaleFactor());
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		if (paintCircle) {
			g.setColor(color);
			g.fillOval(0, 0, diameter, diameter);
		}
		// Requires the icon to be an Icon2; any other icon type throws ClassCastException here.
		Image img = ((Icon2) icon).getImageIcon().getImage();
		if (img != null && img != null) {
			if (invertColors) img = ColorUtils.invertImage(img);
			// The inner icon is inset on every side; at the default diameter of 24 it is drawn 20
			// by 20 from (2, 2).
			g.drawImage(img, IMAGE_INSET, IMAGE_INSET, diameter - 2 * IMAGE_INSET, diameter - 2 * IMAGE_INSET, null);
		}
		g.dispose();
	}

	@Override
	public void paintIcon(Component component, Graphics g, int x, int y) {
		// Both sizes go straight to the wrapped icon, so an icon must be set before this icon is
		// shown.
		if (cachedImage == null) renderImage();
		g.drawImage(cachedImage, x, y, diameter, diameter, null);
	}

	@Override
	public int getIconWidth() {
		return icon.getIconWidth();
	}

	@Override
	public int getIconHeight() {
		return icon.getIconHeight();
	}
}
