package com.selrenix.GUITools.UIs.Aqua;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Swing table UI that draws alternating stripes behind the rows when the "List.style" client
 * property is "striped", in the stripe colours of AquaGUIListUI (List.stripedBackground1 for even
 * rows, List.stripedBackground2 for odd ones).
 */
public class AquaGUITableUI extends BasicTableUI {

	boolean striped = false;

	private final PropertyChangeListener styleListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			if ("List.style".equals(e.getPropertyName())) {
				striped = "striped".equals(e.getNewValue());
				table.repaint();
			}
		}
	};

	public static ComponentUI createUI(JComponent c) {
		return new AquaGUITableUI();
	}

	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		// Cells are painted through this pane, which gives unselected cells their stripe.
		table.remove(rendererPane);
		rendererPane = new StripedRendererPane();
		table.add(rendererPane);
		striped = "striped".equals(table.getClientProperty("List.style"));
	}

	@Override
	protected void installListeners() {
		super.installListeners();
		table.addPropertyChangeListener(styleListener);
	}

	@Override
	protected void uninstallListeners() {
		table.removePropertyChangeListener(styleListener);
		super.uninstallListeners();
	}

	/** The colours AquaGUIListUI puts into the UIManager, the same where it has not run yet. */
	private Color getStripeColor(int row) {
		Color c = UIManager.getColor(row % 2 == 0 ? "List.stripedBackground1" : "List.stripedBackground2");
		if (c == null)
			c = row % 2 == 0 ? new Color(242, 242, 242) : Color.white;
		return c;
	}

	/**
	 * Stripes fill the clip first, continuing below the last row in the row height, then the
	 * cells are painted over them.
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
		if (striped) {
			Rectangle clip = g.getClipBounds();
			if (clip == null)
				clip = new Rectangle(0, 0, c.getWidth(), c.getHeight());
			int rowHeight = Math.max(1, table.getRowHeight());
			int rows = table.getRowCount();
			int y = 0;
			for (int row = 0; y < clip.y + clip.height; row++) {
				int h = row < rows ? table.getRowHeight(row) : rowHeight;
				if (y + h > clip.y) {
					g.setColor(getStripeColor(row));
					g.fillRect(clip.x, y, clip.width, h);
				}
				y += h;
			}
		}
		super.paint(g, c);
	}

	/**
	 * Paints an unselected, opaque renderer without its background while the table is striped, so
	 * the stripe painted under its row shows; the renderer's own colours are left as they are.
	 */
	class StripedRendererPane extends CellRendererPane {
		private static final long serialVersionUID = 1L;

		@Override
		public void paintComponent(Graphics g, Component c, Container p, int x, int y, int w, int h,
				boolean shouldValidate) {
			if (striped && c instanceof JComponent && c.isOpaque() && table.getBackground().equals(c.getBackground())) {
				((JComponent) c).setOpaque(false);
				try {
					super.paintComponent(g, c, p, x, y, w, h, shouldValidate);
				} finally {
					((JComponent) c).setOpaque(true);
				}
				return;
			}
			super.paintComponent(g, c, p, x, y, w, h, shouldValidate);
		}
	}
}
