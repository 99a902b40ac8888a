// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicSeparatorUI;

/** A separator drawn like the one between menu items: a light line with space above and below. */
public class MenuSeparatorUI extends BasicSeparatorUI {

	@Override
	public void paint(Graphics g, JComponent c) {
		g.setColor(new Color(0, 0, 0, 40));
		int y = c.getHeight() / 2;
		g.drawLine(0, y, c.getWidth(), y);
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		return new Dimension(0, 9);
	}
}
