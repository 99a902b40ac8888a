/*
 * Draws a check mark of two round-capped strokes, scaled from size and nudged up and left so it
 * fits a size-by-size icon. progress is fixed at 1, so the mark is always drawn complete.
 */
package com.selrenix.GUITools.UIs.Aqua;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

import javax.swing.Icon;

public class CheckIcon implements  Icon {

	protected int size = 12;
	final static RenderingHints antialiasHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	final static protected BasicStroke lineStroke = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

	public CheckIcon(int asize) {
		size = asize;
	}

	@Override
	public void paintIcon(Component component, Graphics graphics, int x, int y) {
	    // At progress 1, flowprog is 0 and every flowprog offset in the line endpoints drops out.
	    float progress = 1;
		((Graphics2D) graphics).setRenderingHints(antialiasHints);
		if (progress > 0) {
			final float thikness = size/3 * progress;
			float tensize = size/10f;
			final float flowprog = 1 - progress;
			// Worked example for size 12: tensize = 1.2 × 1.5 = 1.8 and the origin shifts by
			// (-1.8, -3.6). That puts the short stroke from (2.7, 6.3) to (5.76, 9.9) and the long
			// one on to (11.7, 1.44), relative to the given x and y, with a stroke width of about
			// 1.71.
			tensize *= 1.5;
			x -= 1f * tensize; // move left
			y -= 2f * tensize; // move up
	        ((Graphics2D)graphics).setStroke(new BasicStroke(size/7f * progress, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
	        Line2D.Double line = new Line2D.Double(x + (2.5f * tensize) + (flowprog *1.7f), y + (tensize * 5.5f) + (flowprog *2f), x + (4.2f * tensize), y + (7.5f * tensize));
	        Line2D.Double line2 = new Line2D.Double(x + (4.2f * tensize), y + (7.5f * tensize), x + (7.5f * tensize) - (flowprog *3.3f), y + (2.8f * tensize) + (flowprog *4.7f));
	        ((Graphics2D)graphics).draw(line);
	        ((Graphics2D)graphics).draw(line2);
		}
	}

	@Override
	public int getIconWidth() {
		return size;
	}

	@Override
	public int getIconHeight() {
		return size;
	}
	
}
