// Stand-in for the maker's library (com.selrenix.tools.gui.icons): written from this project's callers.
package com.selrenix.tools.gui.icons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/** A check mark (12 x 12) in a settable colour (the component's foreground unless set). */
public class CheckMarkIcon implements Icon {

	private Color color;

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color != null ? color : c != null ? c.getForeground() : Color.black);
		g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2.drawPolyline(new int[] { x + 2, x + 5, x + 10 }, new int[] { y + 6, y + 9, y + 3 }, 3);
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		return 12;
	}

	@Override
	public int getIconHeight() {
		return 12;
	}
}
