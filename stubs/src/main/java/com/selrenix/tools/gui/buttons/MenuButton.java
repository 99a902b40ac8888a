// Stand-in for the maker's library (com.selrenix.tools.gui.buttons): written from this project's callers.
package com.selrenix.tools.gui.buttons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/** A button that opens its popup menu below itself; a small arrow shows that it has one. */
public class MenuButton extends JButton {

	private static final long serialVersionUID = 1L;
	private static final int ARROW = 7;

	private final JPopupMenu popupMenu = new JPopupMenu();
	private boolean arrowShown = true;

	public MenuButton() {
		this(null, null);
	}

	public MenuButton(String text) {
		this(text, null);
	}

	public MenuButton(Icon icon) {
		this(null, icon);
	}

	private MenuButton(String text, Icon icon) {
		super(text, icon);
		addActionListener(e -> popupMenu.show(this, 0, getHeight()));
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public JPopupMenu getMenu() {
		return popupMenu;
	}

	public JPopupMenu createPopupMenu() {
		return popupMenu;
	}

	public void setArrowShown(boolean arrowShown) {
		this.arrowShown = arrowShown;
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		return arrowShown ? new Dimension(d.width + ARROW + 4, d.height) : d;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (!arrowShown)
			return;
		Insets in = getInsets();
		int x = getWidth() - in.right - ARROW - 2;
		int y = getHeight() / 2 - 1;
		g.setColor(isEnabled() ? getForeground() : Color.gray);
		g.fillPolygon(new int[] { x, x + ARROW, x + ARROW / 2 }, new int[] { y, y, y + ARROW / 2 + 1 }, 3);
	}
}
