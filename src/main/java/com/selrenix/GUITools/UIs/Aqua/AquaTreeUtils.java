package com.selrenix.GUITools.UIs.Aqua;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;

/**
 * Helpers shared by the Aqua list, tree and button UIs: whether a component's window is active,
 * repainting on focus and activation changes, the selection colours of inactive windows and the
 * grey disclosure icons of source lists.
 */
public class AquaTreeUtils {

	/** Set by the Mac look and feel on components when their window is activated or deactivated. */
	public static final String FRAME_ACTIVE_PROPERTY = "Frame.active";

	/** Selection colours of a list in an inactive window, where the look and feel names none. */
	private static final Color INACTIVE_SELECTION_BACKGROUND = new Color(212, 212, 212);

	/** Colour of the disclosure triangles of source lists. */
	private static final Color SOURCE_LIST_ICON_COLOR = new Color(128, 128, 128);

	/**
	 * True when the window holding the component is active. A Frame.active client property, as
	 * the Mac look and feel sets it, counts first. A component in no window is not active.
	 */
	public static boolean isActive(Component c) {
		if (c instanceof JComponent) {
			Object active = ((JComponent) c).getClientProperty(FRAME_ACTIVE_PROPERTY);
			if (active instanceof Boolean)
				return ((Boolean) active).booleanValue();
		}
		Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
		return w != null && w.isActive();
	}

	/** Repaints the component, whose focus ring and selection follow its focus. */
	public static void refreshFocus(JComponent c) {
		if (c != null)
			c.repaint();
	}

	/** Repaints the tree, whose selection colours follow its focus and the window's activation. */
	public static void refreshTree(JTree tree) {
		if (tree != null)
			tree.repaint();
	}

	/**
	 * Gives the list or table the selection colours of an active window, or, when active is
	 * Boolean.FALSE, those of an inactive one: prefix.selectionInactiveBackground and
	 * prefix.selectionInactiveForeground from the UIManager, light grey and black where missing.
	 * Colours set by the application (no UIResource) are kept.
	 */
	public static void applyAppearance(String prefix, JComponent c, Object active) {
		boolean isActive = !Boolean.FALSE.equals(active);
		Color bg = UIManager.getColor(prefix + (isActive ? ".selectionBackground" : ".selectionInactiveBackground"));
		Color fg = UIManager.getColor(prefix + (isActive ? ".selectionForeground" : ".selectionInactiveForeground"));
		if (!isActive && bg == null)
			bg = new ColorUIResource(INACTIVE_SELECTION_BACKGROUND);
		if (!isActive && fg == null)
			fg = new ColorUIResource(Color.black);
		if (c instanceof JList) {
			JList<?> list = (JList<?>) c;
			if (bg != null && (list.getSelectionBackground() == null || list.getSelectionBackground() instanceof UIResource))
				list.setSelectionBackground(bg);
			if (fg != null && (list.getSelectionForeground() == null || list.getSelectionForeground() instanceof UIResource))
				list.setSelectionForeground(fg);
		} else if (c instanceof JTable) {
			JTable table = (JTable) c;
			if (bg != null && (table.getSelectionBackground() == null || table.getSelectionBackground() instanceof UIResource))
				table.setSelectionBackground(bg);
			if (fg != null && (table.getSelectionForeground() == null || table.getSelectionForeground() instanceof UIResource))
				table.setSelectionForeground(fg);
		}
		if (c != null)
			c.repaint();
	}

	/**
	 * The blurred capture of the screen is shown behind a source list only while the list is on
	 * screen in an active window; otherwise the list shows its plain background.
	 */
	public static boolean canShowBlur(JComponent c) {
		return c != null && c.isShowing() && isActive(c);
	}

	/** Whether a source list paints the captured background image: see canShowBlur. */
	public static boolean hasBackgroundImage(JComponent c) {
		return canShowBlur(c);
	}

	/**
	 * The icon in the grey of source-list disclosure triangles: its shape (alpha) is kept, its
	 * colours replaced. A null icon stays null.
	 */
	public static Icon toSourceListIcon(Icon icon) {
		if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0)
			return icon;
		BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.createGraphics();
		// Icons of the look and feel read the orientation of the component they paint on.
		icon.paintIcon(new JLabel(), g, 0, 0);
		g.dispose();
		int rgb = SOURCE_LIST_ICON_COLOR.getRGB() & 0xffffff;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, (image.getRGB(x, y) & 0xff000000) | rgb);
		return new ImageIcon(image);
	}
}
