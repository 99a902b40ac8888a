// Stand-in for the maker's library (com.selrenix.tools.gui.icons): written from this project's callers.
package com.selrenix.tools.gui.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** A square of one colour with a thin darker frame (12 x 12 unless sized). */
public class ColorIcon implements Icon {

	private Color color;
	private int width;
	private int height;

	public ColorIcon(Color color) {
		this(12, 12);
		this.color = color;
	}

	public ColorIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** This icon in the given colour. */
	public ColorIcon setForeground(Color color) {
		return withColor(color);
	}

	/** This icon in the given colour. */
	public ColorIcon createIcon(Color color) {
		return withColor(color);
	}

	/** This icon in another colour. */
	public ColorIcon withColor(Color color) {
		this.color = color;
		return this;
	}

	public void setIconWidth(int width) {
		this.width = width;
	}

	public void setIconHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		setIconWidth(width);
	}

	public void setHeight(int height) {
		setIconHeight(height);
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Color old = g.getColor();
		Color fill = color != null ? color : Color.white;
		g.setColor(fill);
		g.fillRect(x, y, width, height);
		g.setColor(fill.darker());
		g.drawRect(x, y, width - 1, height - 1);
		g.setColor(old);
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
