// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

/**
 * A FlowLayout that wraps its rows within the width it is given: the preferred and minimum sizes ask
 * for the width of the widest component, with the height of the rows wrapped at the container's
 * present width (at that widest width while it has none), so it narrows as well as widens.
 */
public class SpacedFlowLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	public SpacedFlowLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return preferredLayoutSize(target);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		int width = 0;
		synchronized (target.getTreeLock()) {
			java.awt.Insets in = target.getInsets();
			for (java.awt.Component c : target.getComponents())
				if (c.isVisible())
					width = Math.max(width, c.getPreferredSize().width);
			width += in.left + in.right + 2 * getHgap();
			int maxWidth = Math.max(width, target.getWidth()) - in.left - in.right - 2 * getHgap();
			int x = 0, rowHeight = 0, height = 0;
			for (int i = 0; i < target.getComponentCount(); i++) {
				java.awt.Component c = target.getComponent(i);
				if (!c.isVisible())
					continue;
				Dimension d = c.getPreferredSize();
				if (x > 0 && x + d.width > maxWidth) {
					height += rowHeight + getVgap();
					x = 0;
					rowHeight = 0;
				}
				x += d.width + getHgap();
				rowHeight = Math.max(rowHeight, d.height);
			}
			height += rowHeight;
			return new Dimension(width, height + in.top + in.bottom + 2 * getVgap());
		}
	}
}
