// Stand-in for the maker's library (com.selrenix.tools.gui.divider): written from this project's callers.
package com.selrenix.tools.gui.divider;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * The bar of fixed width between two components of a {@link DividerPanel}; dragging it moves the
 * border between them.
 */
public abstract class DividerBar extends JPanel {

	private static final long serialVersionUID = 1L;

	private final int fixedWidth;

	public DividerBar(int fixedWidth) {
		this.fixedWidth = fixedWidth;
		setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
		MouseAdapter drag = new MouseAdapter() {
			private int startX;

			@Override
			public void mousePressed(MouseEvent e) {
				startX = e.getXOnScreen();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (getParent() instanceof DividerPanel) {
					int dx = e.getXOnScreen() - startX;
					startX = e.getXOnScreen();
					((DividerPanel) getParent()).moveDivider(DividerBar.this, dx);
				}
			}
		};
		addMouseListener(drag);
		addMouseMotionListener(drag);
	}

	int getFixedWidth() {
		return fixedWidth;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(fixedWidth, super.getPreferredSize().height);
	}
}
