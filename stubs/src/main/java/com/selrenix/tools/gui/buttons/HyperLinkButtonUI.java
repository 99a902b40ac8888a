// Stand-in for the maker's library (com.selrenix.tools.gui.buttons): written from this project's callers.
package com.selrenix.tools.gui.buttons;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/** Shows a button as a link: blue text, underlined while the mouse is over it, hand cursor. */
public class HyperLinkButtonUI extends BasicButtonUI {

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		AbstractButton b = (AbstractButton) c;
		b.setBorder(BorderFactory.createEmptyBorder());
		b.setContentAreaFilled(false);
		b.setFocusPainted(false);
		b.setRolloverEnabled(true);
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		b.setForeground(new Color(0, 102, 204));
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
		AbstractButton b = (AbstractButton) c;
		if (b.getModel().isRollover() && b.getText() != null) {
			FontMetrics fm = g.getFontMetrics(b.getFont());
			int w = fm.stringWidth(b.getText());
			int x = (b.getWidth() - w) / 2;
			int y = (b.getHeight() + fm.getAscent()) / 2;
			g.setColor(b.getForeground());
			g.drawLine(x, y, x + w, y);
		}
	}
}
