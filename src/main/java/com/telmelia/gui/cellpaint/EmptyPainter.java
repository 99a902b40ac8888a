/*
 * Its paint method draws nothing, so when StripPainter calls it for a focused single-selection
 * cell, the cell stays as the earlier painters left it.
 */
package com.telmelia.gui.cellpaint;

import com.telmelia.gui.maintable.StripCell;

import java.awt.BasicStroke;
import java.awt.Graphics2D;

public class EmptyPainter {

    public static EmptyPainter INSTANCE = new EmptyPainter();
    public EmptyPainter() {
    }

    @SuppressWarnings("unused")
	private static final BasicStroke thinStroke = new BasicStroke(1);
    @SuppressWarnings("unused")
	private static final BasicStroke thickStroke = new BasicStroke(2);

    public void paint(Graphics2D g, Object value, StripCell context) {
    }

}
