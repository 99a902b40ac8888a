// Stand-in for the maker's library (com.selrenix.tools.gui.icons): written from this project's callers.
package com.selrenix.tools.gui.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.GrayFilter;
import javax.swing.Icon;

/** Another icon in grey (as disabled icons are shown). */
public class GrayIcon implements Icon {

	private final Icon icon;

	public GrayIcon(Icon icon) {
		this.icon = icon;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int w = getIconWidth(), h = getIconHeight();
		if (w <= 0 || h <= 0)
			return;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics ig = image.getGraphics();
		icon.paintIcon(c, ig, 0, 0);
		ig.dispose();
		Image grey = GrayFilter.createDisabledImage(image);
		g.drawImage(grey, x, y, null);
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
