/*
 * Draws a Swing list in one of three styles chosen by the "List.style" property: plain,
 * zebra-striped rows, or a translucent source-list background. The property change handler flips
 * the shared striped and sourceList flags, and paint and paintCell read them on every repaint.
 * Backgrounds are painted before the basic UI draws the cells. In source-list mode, the enclosing
 * scroll pane's bars are switched to AquaGUIScrollBarUI and given a track painter that reuses the
 * same background, so the bars and rows match. Focus changes and "Frame.active" changes both lead
 * to AquaTreeUtils.refreshFocus.
 */
package com.selrenix.GUITools.UIs.Aqua;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicListUI;

public class AquaGUIListUI extends BasicListUI {

	/**
	 * Set only by the property handler; when true, paint stripes the whole list and paintCell
	 * fills each row's stripe; it is never true together with sourceList.
	 */
	boolean striped = false;
	
	boolean sourceList = false;

	static {
		// Defaults are stored only when the keys are absent, so colours an application already put
		// in UIManager win; getStripeColor reads these keys on every paint.
		if (UIManager.getColor("List.stripedBackground1") == null)
			UIManager.put("List.stripedBackground1", new Color(242,
					242, 242));
		if (UIManager.getColor("List.stripedBackground2") == null)
			UIManager.put("List.stripedBackground2", Color.white);
	}

	public static ComponentUI createUI(JComponent c) {
		return new AquaGUIListUI();
	}

	/**
	 * Alternative to createUI for a single list; it also makes the list non-focusable, so it
	 * cannot take keyboard focus.
	 */
	public static void installAquaUI(JList j) {
		j.setUI(new AquaGUIListUI());
		j.setFocusable(false);
	}

	protected FocusListener createFocusListener() {
		return new ListFocusHandler();
	}

	protected MouseInputListener createMouseInputListener() {
		return new ListMouseInputHandler();
	}

	/**
	 * The two actions are only put in the action map under "aquaHome" and "aquaEnd"; an input map
	 * entry bound to those names is needed to trigger them.
	 */
	protected void installKeyboardActions() {
		super.installKeyboardActions();
		// add our special keyboard actions in addition to those already listed.
		list.getActionMap().put("aquaHome", new EdgeScrollAction(true));
		list.getActionMap().put("aquaEnd", new EdgeScrollAction(false));
	}

	static class EdgeScrollAction extends AbstractAction {
		private boolean home = false;

		protected EdgeScrollAction(boolean isHomeAction) {
			home = isHomeAction;
		}

		/**
		 * Scrolls to the first or last row without touching the selection; the event source must
		 * be the JList itself.
		 */
		public void actionPerformed(ActionEvent e) {
			JList list = (JList) e.getSource();
			if (home)
				list.ensureIndexIsVisible(0);
			else {
				int size = list.getModel().getSize();
				list.ensureIndexIsVisible(size - 1);
			}
		}
	}

	class ListFocusHandler extends BasicListUI.FocusHandler {
		ListFocusHandler() {
		}

		/**
		 * Both focus edges refresh through AquaTreeUtils after the basic handler has done its own
		 * work.
		 */
		public void focusGained(FocusEvent e1) {
			super.focusGained(e1);
			AquaTreeUtils.refreshFocus(getList());
		}

		public void focusLost(FocusEvent e1) {
			super.focusLost(e1);
			AquaTreeUtils.refreshFocus(getList());
		}
	}

	protected PropertyChangeListener createPropertyChangeListener() {
		return new ListPropertyChangeHandler();
	}

	public static final String FRAME_ACTIVE_PROPERTY = "Frame.active";

	class ListPropertyChangeHandler extends BasicListUI.PropertyChangeHandler {
		public void propertyChange(PropertyChangeEvent e1) {
			String prop = e1.getPropertyName();
			// "Frame.active" and "List.style" are handled here and not passed to the basic
			// handler; every other property is.
			if (FRAME_ACTIVE_PROPERTY.equals(prop)) {
				AquaTreeUtils.refreshFocus(getList());
				AquaTreeUtils.applyAppearance("List", getList(),
						e1.getNewValue());
			} else if (prop.equals("List.style")) {
				 // Any value other than the two known styles, null included, turns both flags off
				 // and returns to plain painting; for example, "striped" sets striped true and
				 // sourceList false.
				 if ("striped".equals(e1.getNewValue())) {
					 sourceList = false;
					 striped = true;
				 } else if ("sourceList".equals(e1.getNewValue())) {
					 sourceList = true;
					 striped = false;
				 } else {
					 sourceList = false;
					 striped = false;
				 }
			} else {
				super.propertyChange(e1);
			}
		}
	}

	class ListMouseInputHandler extends BasicListUI.MouseInputHandler {
	}

	JList getList() {
		return list;
	}

	/**
	 * Created lazily once by paint in source-list mode and handed to the scroll bars; kept so that
	 * later paints do not create another.
	 */
	private RegionPainter trackPainter = null;
	
	/**
	 * Finds the enclosing scroll pane, replaces any non-Aqua scroll bar UI with
	 * AquaGUIScrollBarUI, and gives each bar the painter; returns true when no scroll pane is
	 * found and false after the bars were set.
	 */
	private boolean applyTrackPainter(JComponent component, RegionPainter p)
	{
		JScrollPane scrollPane = AquaGUITreeUI.findScrollPane(component);
		if (scrollPane == null)
		{
			return true;
		}
		if (scrollPane.getVerticalScrollBar() != null)
		{
			if (!(scrollPane.getVerticalScrollBar().getUI() instanceof AquaGUIScrollBarUI))
				scrollPane.getVerticalScrollBar().setUI(
						new AquaGUIScrollBarUI());

			((AquaGUIScrollBarUI) scrollPane.getVerticalScrollBar().getUI())
					.setTrackPainter(p);
		}
		if (scrollPane.getHorizontalScrollBar() != null)
		{
			if (!(scrollPane.getHorizontalScrollBar().getUI() instanceof AquaGUIScrollBarUI))
				scrollPane.getHorizontalScrollBar().setUI(
						new AquaGUIScrollBarUI());

			((AquaGUIScrollBarUI) scrollPane.getHorizontalScrollBar().getUI())
					.setTrackPainter(p);
		}
		
		return false;
	}

	/**
	 * Paint the rows that intersect the Graphics objects clipRect. This method
	 * calls paintCell as necessary. Subclasses may want to override these
	 * methods.
	 * 
	 * @see #paintCell
	 */
	@Override
	public void paint(Graphics g, JComponent c) {
		// Paint the striped background
		if (isStriped())
			paintStripes(g, c);
		else if (sourceList) {
			// Only the first source-list paint with a component creates the painter; the painter
			// draws the list background into each track so the bars show the same surface.
			if ( (trackPainter == null) && (c != null)) {
				trackPainter = new RegionPainter() {
					@Override
					public void paintRegion(Graphics g, Rectangle r) {
						paintBackground(g, c, false);
					}
				};
				applyTrackPainter(c, trackPainter);
			}
			paintBackground(g, c, false);
		}
		
		// Backgrounds are drawn first so that the basic UI's cell painting lands on top.
		super.paint(g, c);
	}

	private boolean isStriped() {
		return striped;
	}

	/**
	 * An even modulo picks List.stripedBackground1 and anything else List.stripedBackground2; with
	 * the defaults, row 0 is light gray and row 1 is white.
	 */
	private Color getStripeColor(int modulo) {
		return modulo == 0 ? UIManager.getColor("List.stripedBackground1")
				: UIManager
						.getColor("List.stripedBackground2");
	}

	private BufferedImage backgroundImage; // cached background image

	/**
	 * Hands the previous image to ScreenBlur.captureBehind and keeps whatever it returns for the
	 * next call. With an image and hasBackgroundImage true, the image is stretched over the
	 * component; otherwise the component's background colour is filled. Either way a translucent
	 * wash covers it: black at alpha 40 when dark, light gray at alpha 170 otherwise.
	 */
	public void paintBackground(Graphics g, JComponent c, boolean dark) {
		backgroundImage = ScreenBlur.captureBehind(g, c, backgroundImage);
		if (backgroundImage != null
				&& AquaTreeUtils.hasBackgroundImage(c)) {
			g.drawImage(backgroundImage, 0, 0, c.getWidth(), c.getHeight(), c);
			if (dark) {
				g.setColor(new Color(0, 0, 0, 40));
			}
			else {
				g.setColor(new Color(241,241,241,170));
			}
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		} else {
			g.setColor(c.getBackground());
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
			if (dark) {
				g.setColor(new Color(0, 0, 0, 40));
			}
			else {
				g.setColor(new Color(241,241,241,170));
			}
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}

	}

	/**
	 * Paints alternating stripe colors behind the list rows and in the
	 * empty area below them.
	 */
	public void paintStripes(Graphics g, JComponent c) {
		if (list.getModel() == null) {
			return;
		}
		Dimension vs = c.getSize();
		Dimension ts = list.getSize();
		Point p = list.getLocation();
		int rh = list.getFixedCellHeight();
		
		int n = list.getModel().getSize();
		// Without a fixed cell height, the row height is 12 for an empty model or the first cell's
		// height otherwise.
		if (rh <= 0)
			rh = n == 0 ? 12 : getCellBounds(list, 0, 0).height;
		// Rows scrolled above the top: p.y -30 with rh 15 gives row 2, and for 10 rows th = 150 -
		// 30 = 120.
		int row = Math.abs(p.y / rh);
		
		int th = (n * rh) - (row * rh);
		g.setColor(getStripeColor(1));
		// The whole list area gets the second colour first, so only even rows need painting
		// afterwards.
		g.fillRect(0, 0, ts.width, ts.height);
		g.setColor(getStripeColor(0));
		// Row stripes are drawn here only when the list is narrower than c; the loop starts at p.y
		// + row*rh (0 in the example) and keeps parity with the model index.
		if (ts.width < vs.width) {
			for (int y = p.y + (row * rh); y  < th; y += rh, row++) {
				if (row % 2 == 0) {
					g.fillRect(0, y, vs.width, rh);
				}
			}
		}
		// Fills the space below the last row with stripes that continue the parity from n, so the
		// empty area keeps alternating.
		if (th < vs.height) {
			for (int y = th, row2 = n; y < vs.height; y += rh, row2++) {
				if (row2 % 2 == 0) {
					g.fillRect(0, y, vs.width, rh);
				}
			}
		}
	}

	/**
	 * Per row: a stripe fill when striped, then in source-list mode a row-clipped background,
	 * darkened for a selected row. For a selected row the renderer is asked again as unselected
	 * and unfocused, so it draws no selection of its own. Source-list cells are inset 5 pixels on
	 * each side; bounds at x 0 and width 200 paint at x 5 and width 190.
	 */
	@Override
	protected void paintCell(Graphics g, int row, Rectangle rowBounds,
			ListCellRenderer cellRenderer, ListModel dataModel,
			ListSelectionModel selModel, int leadIndex) {

		int cx, cy, cw, ch;
		if (striped && dataModel != null && rowBounds != null) {
			g.setColor(getStripeColor(row % 2));
			g.fillRect(rowBounds.x, rowBounds.y, rowBounds.width,
					rowBounds.height);
		}

		Object value = dataModel.getElementAt(row);
		// The focus cue needs both list focus and the lead row.
		boolean cellHasFocus = list.hasFocus() && (row == leadIndex);
		boolean isSelected = selModel.isSelectedIndex(row);

		Component rendererComponent = cellRenderer.getListCellRendererComponent(
				list, value, row, isSelected, cellHasFocus);

		if (sourceList) {
			// The clip is limited to the full-width row strip, so paintBackground, which fills the
			// whole list, only affects this row.
			g.setClip(SwingUtilities.computeIntersection(0, rowBounds.y, list.getWidth(), rowBounds.height,
					g.getClipBounds()));
			if (isSelected) {
				paintBackground(g, list, true);
				rendererComponent = cellRenderer.getListCellRendererComponent(
						list, value, row, false, false);
			} else {
				paintBackground(g, list, false);
			} 
		}
		
		cx = rowBounds.x;
		cy = rowBounds.y;
		cw = rowBounds.width;
		ch = rowBounds.height;
		if (sourceList) {
			cx = cx + 5;
			cw = cw - 10;
		}
		rendererPane.paintComponent(g, rendererComponent, list, cx, cy, cw, ch,
				true);
	}

	/**
	 * Paints one cell straight onto the list's graphics outside a normal repaint, always passing
	 * cell focus as true; returns without painting when the row has no bounds, there is no
	 * renderer, or the renderer returns no component.
	 */
	protected void paintCellAt(Object value, int selectedIndex, boolean selected) {
		Rectangle rowBounds = this.getCellBounds(this.list, selectedIndex, selectedIndex);
		if (rowBounds == null)
			return;

		ListCellRenderer renderer = list.getCellRenderer();
		if (renderer == null)
			return;

		Component rendererComponent = renderer.getListCellRendererComponent(this.list, value, selectedIndex, selected, true);
		if (rendererComponent == null)
			return;

		Graphics listGraphics = list.getGraphics();
		Graphics cellGraphics = listGraphics.create();
		try {
			rendererPane.paintComponent(cellGraphics, rendererComponent, this.list, rowBounds.x, rowBounds.y,
					rowBounds.width, rowBounds.height, true);
		} finally {
			// Both graphics objects are disposed even if painting throws.
			cellGraphics.dispose();
			listGraphics.dispose();
		}
	}
}
