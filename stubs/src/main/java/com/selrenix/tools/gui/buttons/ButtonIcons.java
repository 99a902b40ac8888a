// Stand-in for the maker's library (com.selrenix.tools.gui.buttons): written from this project's callers.
package com.selrenix.tools.gui.buttons;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/** Small painted icons for buttons: the arrow of a button that opens a menu. */
public class ButtonIcons {

	private ButtonIcons() {
	}

	/** A small filled triangle pointing down, in the component's foreground colour. */
	private static final class ArrowIcon implements Icon {
		private final int size;

		ArrowIcon(int size) {
			this.size = size;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(c != null ? c.getForeground() : java.awt.Color.darkGray);
			int h = size / 2 + 1;
			int top = y + (size - h) / 2;
			g2.fillPolygon(new int[] { x, x + size, x + size / 2 }, new int[] { top, top, top + h }, 3);
			g2.dispose();
		}

		@Override
		public int getIconWidth() {
			return size;
		}

		@Override
		public int getIconHeight() {
			return size;
		}
	}

	public static final Icon DOWN_ARROW_ICON = new ArrowIcon(7);
	public static final Icon ARROW_ICON = DOWN_ARROW_ICON;
	public static final Icon popupIcon = new ArrowIcon(9);
	public static final Icon arrowDown_16x16 = new ArrowIcon(16);
	public static final Icon icon = DOWN_ARROW_ICON;
	public static final Icon measureIcon = DOWN_ARROW_ICON;
}
