/*
 * Draws a toggle switch by painting two SegmentButton halves that are never added as children.
 * Each paint copies this button's armed and pressed state and the toggled flag into them, then
 * paints them on either side of the center.
 */
package com.telmelia.gui.boardtoolbar;

import java.awt.Graphics;

import javax.swing.JButton;

public class SegmentedSwitch extends JButton {
	private SegmentButton leftSegment = new SegmentButton(true, 3);
	private SegmentButton rightSegment = new SegmentButton(false, 3);
	private boolean selected = false;

	public SegmentedSwitch() {
		super("\u00a0\u00a0\u00a0\u00a0");
		setBorderPainted(false);
		// Unparented segments get no layout, so their size is set here, because paint reads their
		// width and height.
		leftSegment.setSize(leftSegment.getPreferredSize());
		rightSegment.setSize(rightSegment.getPreferredSize());

	}
	
	public void setToggled(boolean value) {
		selected = value;
	}
	
	public boolean isToggled() {
		return selected;
	}
	
	@Override
	protected void paintComponent(Graphics g)
	{
		leftSegment.getModel().setArmed(getModel().isArmed());
		rightSegment.getModel().setArmed(getModel().isArmed());
		leftSegment.getModel().setPressed(getModel().isPressed());
		rightSegment.getModel().setPressed(getModel().isPressed());
		leftSegment.setHighlighted(selected);
		rightSegment.setHighlighted(selected);
		
		// Ends the left half one pixel left of center; a width of 60 with a 30-pixel half gives x
		// = -1.
		int x = (int) (Math.round(getWidth()/2.0f - leftSegment.getWidth()) - 1);
		g.translate(x, 0);
		leftSegment.paint(g);
		g.translate(-x, 0);
		
		x = (int) (Math.round(getWidth()/2.0f)) + 2;
		g.translate(x, 0);
		rightSegment.paint(g);
		g.translate(-x, 0);
	}
}
