// Stand-in for the maker's library (com.selrenix.tools.gui.icons): written from this project's callers.
package com.selrenix.tools.gui.icons;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/** Several icons drawn overlapping from left to right, each shifted by half an icon. */
public class StackedIcon implements Icon {

	/** The most icons shown side by side; callers add one more to stand for the rest. */
	public static final int maxIcons = 3;
	public static final int MAX_ICONS = maxIcons;

	private final List<Icon> icons;

	public StackedIcon(List<? extends Icon> icons) {
		this.icons = new ArrayList<>(icons);
		this.icons.removeIf(i -> i == null);
	}

	private int step() {
		int w = 0;
		for (Icon i : icons)
			w = Math.max(w, i.getIconWidth());
		return Math.max(1, w / 2);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int dx = step();
		for (int i = 0; i < icons.size(); i++)
			icons.get(i).paintIcon(c, g, x + i * dx, y + (getIconHeight() - icons.get(i).getIconHeight()) / 2);
	}

	@Override
	public int getIconWidth() {
		if (icons.isEmpty())
			return 0;
		return (icons.size() - 1) * step() + icons.get(icons.size() - 1).getIconWidth();
	}

	@Override
	public int getIconHeight() {
		int h = 0;
		for (Icon i : icons)
			h = Math.max(h, i.getIconHeight());
		return h;
	}
}
