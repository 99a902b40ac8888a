// Stand-in for the maker's library (com.selrenix.tools.gui.buttons): written from this project's callers.
package com.selrenix.tools.gui.buttons;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/** White text on a dark rounded background (lighter while pressed). */
public class WhiteOnBlackButtonUI extends BasicButtonUI {

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		AbstractButton b = (AbstractButton) c;
		b.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
		b.setContentAreaFilled(false);
		b.setFocusPainted(false);
		b.setForeground(Color.white);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(b.getModel().isPressed() ? new Color(90, 90, 90) : new Color(40, 40, 40));
		g2.fillRoundRect(0, 0, c.getWidth(), c.getHeight(), 8, 8);
		g2.dispose();
		super.paint(g, c);
	}
}
