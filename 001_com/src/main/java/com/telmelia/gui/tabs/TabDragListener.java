/*
 * Handles mouse input on tab components to show popup menus and to reorder tabs by dragging them
 * within their host. A press records the press point on the host and starts a drag there. Dragging
 * past a 10-pixel horizontal threshold marks the tab as dragged and keeps updating the host's drag
 * offset. A release sorts the host's children by x position to find the drop index and moves the
 * tab there. The pressPoint, draggedTab and dragOffset state all live on the shared host; without
 * a host, only popup menus work.
 */
package com.telmelia.gui.tabs;

import com.selrenix.tools.ColorHex;
import com.selrenix.tools.TCO;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.swing.SwingUtilities;

public class TabDragListener extends MouseAdapter {
	TabHost host;

	public TabDragListener(Optional<TabHost> host) {
		super();
		// An absent host becomes null, and each handler checks for null before touching drag
		// state.
		this.host = host.orElse(null);
	}

	@Override
	public void mousePressed(MouseEvent in) {
		TabComponent comp = (TabComponent) in.getComponent();

		if (host != null) {
			host.pressPoint.setLocation(in.getPoint());
		}

		if (in.isPopupTrigger()) {
			comp.showPopupMenu(in.getPoint());
		} else {
			if (host != null) {
				host.beginDrag(comp, ColorHex.fromEvent(in));
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent in) {
		TabComponent comp = (TabComponent) in.getComponent();
		if (in.isPopupTrigger()) {
			comp.showPopupMenu(in.getPoint());
		}
		if (SwingUtilities.isRightMouseButton(in) || in.isShiftDown() || TCO.isSelectionModifier() && in.isControlDown() || in.isMetaDown()
				|| in.isAltDown()) {
			return;
		}

		if (host == null) {
			return;
		}
		if (host.draggedTab == null) {
			return;
		}

		// Sort the tabs by their x coordinate to find the index the dragged tab was dropped at.
		List<Component> comps = new ArrayList<>();
		for (int i = 0; i < host.getComponentCount(); i++) {
			comps.add(host.getComponent(i));
		}
		Collections.sort(comps, new Comparator<Component>() {
			@Override
			public int compare(Component left, Component right) {
				return Integer.valueOf(left.getX()).compareTo(right.getX());
			}
		});

		// The dragged tab's rank by x becomes its new index; for example, children at x 0, 120 and
		// 60 place the tab at x 60 at index 1.
		int newLoc = comps.indexOf(host.draggedTab);

		TabComponent dragged = host.draggedTab;
		host.draggedTab = null;
		host.dragOffset = null;
		host.repaint();

		// Current position is as good as ever.
		if (newLoc > 0 && host.getComponent(newLoc) == dragged) {
			host.revalidate();
		}
		// We've moved to a new position.
		else {
			host.moveTab(dragged, newLoc);
		}

	}

	@Override
	public void mouseDragged(MouseEvent in) {

		TabComponent comp = (TabComponent) in.getSource();
		if (comp.dragDisabled) {
			return;
		}
		if (host != null) {

			// Don't begin the drag until the mouse has moved at least 10 pixels horizontally
			// away from the original mouse-down point.
			if (host.draggedTab == null) {
				if (Math.abs(in.getPoint().x - host.pressPoint.x) < 10) {
					return;
				}
				host.draggedTab = comp;
			}
			// The offset is converted from the tab's coordinates into the host's coordinates.
			host.dragOffset = SwingUtilities.convertPoint(in.getComponent(), in.getPoint(), host);
			host.revalidate();
			host.repaint();
		}
	}

}
