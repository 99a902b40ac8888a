// Stand-in for the maker's library (com.selrenix.tools.gui.panels): written from this project's callers.
package com.selrenix.tools.gui.panels;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

/**
 * The look of a tool bar panel: a light vertical gradient with a line at the bottom; unified, it
 * has no line and continues the window title's grey.
 */
public class ToolbarPanelUI extends BasicPanelUI {

	private boolean unified;

	/** This UI with the unified look set. */
	public ToolbarPanelUI getUI(boolean unified) {
		return unified(unified);
	}

	/** Sets the unified look; returns this UI. */
	public ToolbarPanelUI unified(boolean unified) {
		this.unified = unified;
		return this;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		Graphics2D g2 = (Graphics2D) g;
		int w = c.getWidth(), h = c.getHeight();
		Color top = unified ? new Color(232, 232, 232) : new Color(246, 246, 246);
		Color bottom = unified ? new Color(214, 214, 214) : new Color(226, 226, 226);
		g2.setPaint(new GradientPaint(0, 0, top, 0, h, bottom));
		g2.fillRect(0, 0, w, h);
		if (!unified) {
			g2.setColor(new Color(190, 190, 190));
			g2.drawLine(0, h - 1, w, h - 1);
		}
		paint(g, c);
	}
}
