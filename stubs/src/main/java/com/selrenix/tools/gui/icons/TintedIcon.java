// Stand-in for the maker's library (com.selrenix.tools.gui.icons): written from this project's callers.
package com.selrenix.tools.gui.icons;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/** Another icon painted in one colour: its shape (alpha) in the tint. */
public class TintedIcon implements Icon {

	private final Color tint;
	private final Icon icon;

	public TintedIcon(Color tint, Icon icon) {
		this.tint = tint;
		this.icon = icon;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int w = getIconWidth(), h = getIconHeight();
		if (w <= 0 || h <= 0)
			return;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D ig = image.createGraphics();
		icon.paintIcon(c, ig, 0, 0);
		ig.setComposite(AlphaComposite.SrcAtop);
		ig.setColor(tint);
		ig.fillRect(0, 0, w, h);
		ig.dispose();
		g.drawImage(image, x, y, null);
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
