// Stand-in for the maker's library (com.selrenix.tools.gui.divider): written from this project's callers.
package com.selrenix.tools.gui.divider;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Lays its visible components out side by side at full height, with {@link DividerBar}s between them. The
 * components share the width left by the bars in proportion to their present widths (equally at
 * first); dragging a bar moves width from one neighbour to the other and tells the change listeners.
 */
public class DividerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public DividerPanel() {
		setLayout(new DividerLayout());
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	/** Moves the border at bar by dx pixels (called while the bar is dragged). */
	void moveDivider(DividerBar bar, int dx) {
		Component[] comps = getComponents();
		for (int i = 1; i < comps.length - 1; i++) {
			if (comps[i] != bar)
				continue;
			Component left = comps[i - 1], right = comps[i + 1];
			int move = Math.max(-(left.getWidth() - 20), Math.min(dx, right.getWidth() - 20));
			left.setSize(left.getWidth() + move, left.getHeight());
			right.setSize(right.getWidth() - move, right.getHeight());
			revalidate();
			ChangeEvent ev = new ChangeEvent(this);
			for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
				l.stateChanged(ev);
			return;
		}
	}

	private static final class DividerLayout implements LayoutManager {
		@Override
		public void addLayoutComponent(String name, Component comp) {
		}

		@Override
		public void removeLayoutComponent(Component comp) {
		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			int w = 0, h = 0;
			for (Component c : parent.getComponents()) {
				Dimension d = c.getPreferredSize();
				w += d.width;
				h = Math.max(h, d.height);
			}
			Insets in = parent.getInsets();
			return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return new Dimension(0, 0);
		}

		@Override
		public void layoutContainer(Container parent) {
			Insets in = parent.getInsets();
			int width = parent.getWidth() - in.left - in.right;
			int height = parent.getHeight() - in.top - in.bottom;
			Component[] comps = parent.getComponents();
			boolean[] shown = shown(comps);
			int bars = 0, panels = 0, current = 0;
			for (int i = 0; i < comps.length; i++) {
				Component c = comps[i];
				if (!shown[i])
					continue;
				if (c instanceof DividerBar)
					bars += ((DividerBar) c).getFixedWidth();
				else {
					panels++;
					current += Math.max(0, c.getWidth());
				}
			}
			int free = Math.max(0, width - bars);
			int x = in.left, given = 0, seen = 0;
			for (int i = 0; i < comps.length; i++) {
				Component c = comps[i];
				if (!shown[i]) {
					if (c instanceof DividerBar)
						c.setBounds(x, in.top, 0, height);
					continue;
				}
				int w;
				if (c instanceof DividerBar) {
					w = ((DividerBar) c).getFixedWidth();
				} else {
					seen++;
					if (seen == panels)
						w = free - given;
					else if (current > 0)
						w = Math.round(free * (float) Math.max(0, c.getWidth()) / current);
					else
						w = free / panels;
					given += w;
				}
				c.setBounds(x, in.top, w, height);
				x += w;
			}
		}

		/**
		 * Which components take width: the visible ones, and a bar only after a visible component
		 * (the first bar after it) when a visible component follows.
		 */
		private static boolean[] shown(Component[] comps) {
			boolean[] shown = new boolean[comps.length];
			boolean before = false;
			for (int i = 0; i < comps.length; i++) {
				if (!(comps[i] instanceof DividerBar)) {
					shown[i] = comps[i].isVisible();
					before |= shown[i];
				} else if (before) {
					for (int j = i + 1; j < comps.length && !shown[i]; j++)
						shown[i] = !(comps[j] instanceof DividerBar) && comps[j].isVisible();
					before = !shown[i];
				}
			}
			return shown;
		}
	}
}
