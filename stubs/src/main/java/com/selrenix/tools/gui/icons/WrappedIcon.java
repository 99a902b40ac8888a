// Stand-in for the maker's library (com.selrenix.tools.gui.icons): written from this project's callers.
package com.selrenix.tools.gui.icons;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** An icon that paints another icon; it stays usable while the other one is replaced later. */
public class WrappedIcon implements Icon {

	private final Icon icon;

	public WrappedIcon(Icon icon) {
		this.icon = icon;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (icon != null)
			icon.paintIcon(c, g, x, y);
	}

	@Override
	public int getIconWidth() {
		return icon != null ? icon.getIconWidth() : 0;
	}

	@Override
	public int getIconHeight() {
		return icon != null ? icon.getIconHeight() : 0;
	}
}
