/*
 * Paints a filled triangle arrow pointing up, down, left or right, in a color picked by its State.
 * The triangle sits in a size-by-size square shifted by the insets, so the icon reports size plus
 * insets as its extent. Direction and state can be changed after construction, and the next paint
 * uses the new values. showDemo builds a dialog whose button rotates its arrow clockwise on each
 * click.
 */
package com.selrenix.GUITools.UIs.Aqua;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.plaf.UIResource;

public class ArrowIcon implements Icon, UIResource {
    /**
     * Applied at the start of every paintIcon call so the diagonal edges are antialiased.
     */
    static final public RenderingHints antialiasHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);


    /**
     * Depth of the triangle as a fraction of its base; 0.866 is about the height-to-side ratio of
     * an equilateral triangle.
     */
    final float headRatio = 0.866F;
    static public enum State {
        Active, Inactive, ActiveInverted, InactiveInverted, Pressed, PressedInverted
    }
    static public enum Direction {
        Up, Down, Left, Right
    }
    /**
     * Active and inactive share the same gray, and both inverted states are white, so only Pressed
     * and PressedInverted look different from their neighbours.
     */
    private static Color activeColor =  new Color(121, 121, 121);
    private static Color inactiveColor =  new Color(121, 121, 121);
    private static Color activeInvertedColor =  Color.white;
    private static Color inactiveInvertedColor =  Color.white;
    private static Color pressedColor =  new Color(96, 96, 96);
    private static Color pressedInvertedColor =  new Color(230, 230, 230);

    private Direction direction;
    private State state;
    /**
     * With these defaults the icon measures 9 + 2 + 2 = 13 pixels each way.
     */
    private float size = 9f;
    private Insets insets = new Insets(2, 2, 2, 2);
    
    public ArrowIcon(Direction direc, State state) {
    	this.direction = direc;
    	this.state = state;
    }
    
    public void setState(State mode) {
    	state = mode;
    }
    public void setDirection(Direction drc) {
    	direction = drc;
    }
    
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		((Graphics2D) g).setRenderingHints(antialiasHints);
		// Worked example with defaults: wid = 9 × 0.866 ≈ 7.79 and ins ≈ 0.60, so a Right arrow
		// has its base at x + 2.60 from y + 2 to y + 11 and its tip at x + 10.40, y + 6.5.
		final Rectangle2D.Float rec = new Rectangle2D.Float(x + insets.left, y + insets.top, size, size);
		final float wid = size * headRatio;
		final float ins = (size - wid) / 2;
		Path2D.Float path = new Path2D.Float();
		// Each branch goes base corner, tip, other base corner and back to the start, closing the
		// triangle; ins centres the shorter depth inside the square along the arrow's axis.
		if (direction.equals(Direction.Right)) {
			path.moveTo(rec.x + ins, rec.y);
			path.lineTo(rec.x + ins + wid, rec.y + size/2);
			path.lineTo(rec.x + ins, rec.y + size);
			path.lineTo(rec.x + ins, rec.y);
		} else if (direction.equals(Direction.Left)) {
			path.moveTo(rec.x + ins + wid, rec.y);
			path.lineTo(rec.x + ins, rec.y + size/2);
			path.lineTo(rec.x + ins  + wid, rec.y + size);
			path.lineTo(rec.x + ins + wid, rec.y);
		}
	    if (direction.equals(Direction.Up)) {
	    	path.moveTo(rec.x, rec.y + ins + wid);
	    	path.lineTo(rec.x + size/2, rec.y + ins);
	    	path.lineTo(rec.x + size, rec.y + ins + wid);
	    	path.lineTo(rec.x, rec.y + ins + wid);
        }
	    if (direction.equals(Direction.Down)) {
	    	path.moveTo(rec.x, rec.y + ins);
	    	path.lineTo(rec.x + size/2, rec.y + ins + wid);
	    	path.lineTo(rec.x + size, rec.y + ins);
	    	path.lineTo(rec.x, rec.y + ins);
	    }
	    // Each of the six State values maps to exactly one of the six colors.
	    if (state.equals(State.Active))
	    	g.setColor(ArrowIcon.activeColor);
	    else if (state.equals(State.ActiveInverted))
	    	g.setColor(ArrowIcon.activeInvertedColor);
	    else if (state.equals(State.Inactive))
	    	g.setColor(ArrowIcon.inactiveColor);
	    else if (state.equals(State.InactiveInverted))
	    	g.setColor(ArrowIcon.inactiveInvertedColor);
	    else if (state.equals(State.Pressed))
	    	g.setColor(ArrowIcon.pressedColor);
	    else if (state.equals(State.PressedInverted))
	    	g.setColor(ArrowIcon.pressedInvertedColor);
	    ((Graphics2D) g).fill(path);
	    
	}

	@Override
	public int getIconWidth() {
		// The int cast drops any fraction of size; with the defaults this is 13.
		return (int)(size + insets.left + insets.right);
	}

	@Override
	public int getIconHeight() {
		return (int)(size + insets.top + insets.bottom);
	}
	
	/**
	 * Each click steps the button's arrow clockwise: Right, Down, Left, Up, then Right again.
	 */
	public static void showDemo(String[] args) {
		JDialog dialog = new JDialog();
		dialog.getContentPane().setLayout(new FlowLayout());
		JLabel label = new JLabel(new ArrowIcon(Direction.Right, State.Active));
		dialog.getContentPane().add(label);
		final JButton button = new JButton();
		button.setAction(new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
		    	// The action casts the button's current icon, so it must already be an ArrowIcon
		    	// before the first click.
		    	Direction direction = ((ArrowIcon)button.getIcon()).direction;
	            if (direction.equals(Direction.Up))
	            	button.setIcon(new ArrowIcon(Direction.Right, State.Active));
	            else if (direction.equals(Direction.Right))
	            	button.setIcon(new ArrowIcon(Direction.Down, State.Active));
	            else if (direction.equals(Direction.Down))
	            	button.setIcon(new ArrowIcon(Direction.Left, State.Active));
	            else if (direction.equals(Direction.Left))
	            	button.setIcon(new ArrowIcon(Direction.Up, State.Active));
			}
		});
		button.setIcon(new ArrowIcon(Direction.Right, State.Active));
		dialog.getContentPane().add(button);
		dialog.setBounds(100, 100, 100, 100);
		dialog.setVisible(true);
	}
}
