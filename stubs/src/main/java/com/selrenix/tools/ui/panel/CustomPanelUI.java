// Stand-in for the maker's library (com.selrenix.tools.ui.panel): written from this project's callers.
package com.selrenix.tools.ui.panel;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

/** A panel look with a soft vertical gradient of its background colour. */
public class CustomPanelUI extends BasicPanelUI {

	@Override
	public void update(Graphics g, JComponent c) {
		Color bg = c.getBackground() != null ? c.getBackground() : new Color(238, 238, 238);
		((Graphics2D) g).setPaint(new GradientPaint(0, 0, bg.brighter(), 0, c.getHeight(), bg));
		g.fillRect(0, 0, c.getWidth(), c.getHeight());
		paint(g, c);
	}
}
