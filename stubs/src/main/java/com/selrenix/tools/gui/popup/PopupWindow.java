// Stand-in for the maker's library (com.selrenix.tools.gui.popup): written from this project's callers.
package com.selrenix.tools.gui.popup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * A small undecorated window that pops up over the window of a component and hides again as soon
 * as it loses the focus (a click elsewhere).
 */
public class PopupWindow extends JDialog {

	private static final long serialVersionUID = 1L;

	public PopupWindow(Component owner) {
		super(owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner),
				ModalityType.MODELESS);
		setUndecorated(true);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	/**
	 * Shows the popup beside a rectangle given in the coordinates of a component: side is a
	 * SwingConstants side (SOUTH: below, left edges aligned; NORTH: above; EAST: to the right;
	 * WEST: to the left). size is the popup's size; null keeps its preferred size.
	 */
	public void showRelativeTo(Rectangle bounds, Component coordinatesOf, int side, Dimension size) {
		positionRelativeTo(bounds, coordinatesOf, side, size);
		setVisible(true);
	}

	/** Places the popup as showRelativeTo does, without showing it. */
	public void positionRelativeTo(Rectangle bounds, Component coordinatesOf, int side, Dimension size) {
		Rectangle r = new Rectangle(bounds);
		if (coordinatesOf != null && coordinatesOf.isShowing()) {
			Point p = r.getLocation();
			SwingUtilities.convertPointToScreen(p, coordinatesOf);
			r.setLocation(p);
		}
		positionRelativeTo(r, side, size);
	}

	/** As above, with the rectangle given in screen coordinates. */
	public void showRelativeTo(Rectangle screenBounds, int side, Dimension size) {
		positionRelativeTo(screenBounds, side, size);
		setVisible(true);
	}

	private void positionRelativeTo(Rectangle screenBounds, int side, Dimension size) {
		if (size != null) {
			setSize(size);
		} else {
			pack();
		}
		int x = screenBounds.x, y = screenBounds.y;
		switch (side) {
		case SwingConstants.NORTH:
			y = screenBounds.y - getHeight();
			break;
		case SwingConstants.EAST:
			x = screenBounds.x + screenBounds.width;
			break;
		case SwingConstants.WEST:
			x = screenBounds.x - getWidth();
			break;
		default:
			y = screenBounds.y + screenBounds.height;
			break;
		}
		setLocation(x, y);
	}
}
