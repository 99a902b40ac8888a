// Stand-in for the maker's library (com.selrenix.tools.gui.buttons): written from this project's callers.
package com.selrenix.tools.gui.buttons;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Makes a button look like a menu item: left-aligned text, no border, and the menu's selection
 * colours while the mouse is over it (or while a toggle button is selected).
 */
public class MenuItemUIForButtons extends BasicButtonUI {

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		AbstractButton b = (AbstractButton) c;
		b.setBorder(BorderFactory.createEmptyBorder(3, 12, 3, 12));
		b.setHorizontalAlignment(AbstractButton.LEADING);
		b.setContentAreaFilled(false);
		b.setFocusPainted(false);
		b.setRolloverEnabled(true);
		b.setOpaque(false);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		ButtonModel m = b.getModel();
		boolean highlighted = b.isEnabled() && (m.isRollover() || m.isArmed() || m.isSelected());
		if (highlighted) {
			Color bg = UIManager.getColor("MenuItem.selectionBackground");
			g.setColor(bg != null ? bg : new Color(60, 120, 215));
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
			Color fg = UIManager.getColor("MenuItem.selectionForeground");
			c.setForeground(fg != null ? fg : Color.white);
		} else {
			Color fg = UIManager.getColor("MenuItem.foreground");
			c.setForeground(fg != null ? fg : Color.black);
		}
		super.paint(g, c);
	}
}
