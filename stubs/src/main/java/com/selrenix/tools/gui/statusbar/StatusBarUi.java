// Stand-in for the maker's library (com.selrenix.tools.gui.statusbar): written from this project's callers.
package com.selrenix.tools.gui.statusbar;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

/** The look of a window's status bar: light grey with a line at the top. */
public class StatusBarUi extends BasicPanelUI {

	@Override
	public void update(Graphics g, JComponent c) {
		g.setColor(new Color(236, 236, 236));
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
		g.setColor(new Color(190, 190, 190));
		g.drawLine(0, 0, c.getWidth(), 0);
		paint(g, c);
	}
}
