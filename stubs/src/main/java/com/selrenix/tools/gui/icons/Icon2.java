// Stand-in for the maker's library (com.selrenix.tools.gui.icons): written from this project's callers.
package com.selrenix.tools.gui.icons;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon read from a class-path resource next to a class (Class.getResource(name)), optionally
 * tinted in one colour. Where the file is missing, the icon keeps its size (16 x 16, or the size it
 * was scaled to) and paints a blank square.
 */
public class Icon2 implements Icon {

	/** The size of an icon whose file is missing. */
	public static final int DEFAULT_SIZE = 16;

	private final String name;
	private final Image image;
	private final int width;
	private final int height;

	public Icon2(Class<?> anchor, String name) {
		this(anchor, name, (Color) null);
	}

	public Icon2(Class<?> anchor, String name, Color tint) {
		this.name = name;
		Image img = null;
		URL url = anchor != null && name != null ? anchor.getResource(name) : null;
		if (url != null) {
			ImageIcon icon = new ImageIcon(url);
			if (icon.getIconWidth() > 0 && icon.getIconHeight() > 0)
				img = icon.getImage();
		}
		if (img != null && tint != null)
			img = tinted(img, tint);
		this.image = img;
		this.width = img != null ? img.getWidth(null) : DEFAULT_SIZE;
		this.height = img != null ? img.getHeight(null) : DEFAULT_SIZE;
	}

	private Icon2(String name, Image image, int width, int height) {
		this.name = name;
		this.image = image;
		this.width = width;
		this.height = height;
	}

	private static Image tinted(Image img, Color tint) {
		int w = img.getWidth(null), h = img.getHeight(null);
		BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.setComposite(AlphaComposite.SrcAtop);
		g.setColor(tint);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return result;
	}

	/** The resource name the icon was read from. */
	public String getName() {
		return name;
	}

	/** True where the image file was found. */
	public boolean isLoaded() {
		return image != null;
	}

	/** This icon drawn at width x height. */
	public Icon2 scaled(int width, int height) {
		if (image == null)
			return new Icon2(name, null, width, height);
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return new Icon2(name, result, width, height);
	}

	/** This icon drawn size pixels high, keeping its proportions. */
	public Icon2 scaled(int size) {
		int w = height > 0 ? Math.max(1, Math.round(width * size / (float) height)) : size;
		return scaled(w, size);
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		draw(g, x, y);
	}

	public void paint(Graphics g, int x, int y) {
		draw(g, x, y);
	}

	/** Paints the image at x, y, or a blank square of the icon's size where the file is missing. */
	public void draw(Graphics g, int x, int y) {
		if (image != null) {
			g.drawImage(image, x, y, width, height, null);
		} else {
			Color old = g.getColor();
			g.setColor(Color.white);
			g.fillRect(x, y, width, height);
			g.setColor(Color.lightGray);
			g.drawRect(x, y, width - 1, height - 1);
			g.setColor(old);
		}
	}

	/** The icon as an ImageIcon (of the blank square where the file is missing). */
	public ImageIcon getImageIcon() {
		if (image != null)
			return new ImageIcon(image);
		BufferedImage blank = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics g = blank.getGraphics();
		draw(g, 0, 0);
		g.dispose();
		return new ImageIcon(blank);
	}

	public ImageIcon getIcon() {
		return getImageIcon();
	}
}
