// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Static GUI helpers: adding components to GridBagLayouts, font metrics, text fitting,
 * colour/hex conversion, window placement and component search.
 * The 12-argument form is (container, layout, component, gridx, gridy, gridwidth, gridheight,
 * weightx, weighty, fill, insets, anchor); the 11-argument form leaves out the layout and the
 * 9-argument form also the grid position (each component after the one added before it).
 */
public class GridBagHelper {

	private static final String ELLIPSIS = "\u2026";
	private static final BufferedImage METRICS_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

	private GridBagHelper() {
	}

	// ---- GridBagLayout ----

	public static void addComponent(Container container, GridBagLayout layout, Component component, int gridx, int gridy,
			int gridwidth, int gridheight, double weightx, double weighty, int fill, Insets insets, int anchor) {
		GridBagConstraints c = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
				insets == null ? new Insets(0, 0, 0, 0) : insets, 0, 0);
		// A window (JFrame, JDialog) lays out its content pane.
		Container target = container instanceof RootPaneContainer ? ((RootPaneContainer) container).getContentPane() : container;
		if (layout != null) {
			if (target.getLayout() != layout)
				target.setLayout(layout);
			layout.setConstraints(component, c);
			target.add(component);
		} else {
			if (!(target.getLayout() instanceof GridBagLayout))
				target.setLayout(new GridBagLayout());
			target.add(component, c);
		}
	}

	public static void addComponent(Container container, Component component, int gridx, int gridy, int gridwidth,
			int gridheight, double weightx, double weighty, int fill, Insets insets, int anchor) {
		addComponent(container, null, component, gridx, gridy, gridwidth, gridheight, weightx, weighty, fill, insets, anchor);
	}

	public static void addComponent(Container container, Component component, int gridwidth, int gridheight, double weightx,
			double weighty, int fill, Insets insets, int anchor) {
		addComponent(container, null, component, GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, gridwidth,
				gridheight, weightx, weighty, fill, insets, anchor);
	}

	// ---- positions ----

	/** Offset that centers a length inner within a length outer. */
	public static int centerOffset(int outer, int inner) {
		return (outer - inner) / 2;
	}

	public static int center(int outer, int inner) {
		return centerOffset(outer, inner);
	}

	public static int fit(int outer, int inner) {
		return centerOffset(outer, inner);
	}

	/** A length no larger than the available width. */
	public static int fitToWidth(int length, int width) {
		return Math.min(length, width);
	}

	// ---- fonts and text ----

	public static FontMetrics getFontMetrics(Font font) {
		return METRICS_IMAGE.getGraphics().getFontMetrics(font);
	}

	public static FontMetrics getMetrics(Font font) {
		return getFontMetrics(font);
	}

	public static FontMetrics metricsOf(Font font) {
		return getFontMetrics(font);
	}

	public static FontMetrics fontMetrics(Font font) {
		return getFontMetrics(font);
	}

	public static FontMetrics getTextHeight(Font font) {
		return getFontMetrics(font);
	}

	/** The font at the largest size whose line height fits into height. */
	public static Font fontForHeight(Font font, int height) {
		Font result = font;
		float size = font.getSize2D();
		while (size > 1 && getFontMetrics(result).getHeight() > height) {
			size -= 0.5f;
			result = font.deriveFont(size);
		}
		return result;
	}

	public static Font fontForSize(Font font, int height) {
		return fontForHeight(font, height);
	}

	/** The text cut at the end, with an ellipsis, so that it fits into width pixels. */
	public static String truncateToWidth(String text, FontMetrics fm, int width) {
		if (text == null || fm.stringWidth(text) <= width)
			return text;
		int ellipsisWidth = fm.stringWidth(ELLIPSIS);
		int end = text.length();
		while (end > 0 && fm.stringWidth(text.substring(0, end)) + ellipsisWidth > width)
			end--;
		return end == 0 ? "" : text.substring(0, end) + ELLIPSIS;
	}

	/** Draws text at x, y (baseline) cut to maxWidth pixels. */
	public static void drawText(Graphics g, String text, int x, int y, int maxWidth) {
		if (text == null)
			return;
		g.drawString(truncateToWidth(text, g.getFontMetrics(), maxWidth), x, y);
	}

	/** The text cut to at most maxChars characters, ending with an ellipsis where cut. */
	public static String shorten(String text, int maxChars) {
		if (text == null || text.length() <= maxChars)
			return text;
		return text.substring(0, Math.max(0, maxChars - 1)) + ELLIPSIS;
	}

	public static String fitToWidth(String text, int maxChars) {
		return shorten(text, maxChars);
	}

	public static String abbreviate(String text, int maxChars) {
		return shorten(text, maxChars);
	}

	/** The text with line breaks put between words so that no line is longer than lineLength characters. */
	public static String wrap(String text, int lineLength) {
		if (text == null)
			return null;
		StringBuilder result = new StringBuilder();
		int lineStart = 0;
		for (String word : text.split(" ", -1)) {
			int lineLen = result.length() - lineStart;
			if (lineLen > 0 && lineLen + 1 + word.length() > lineLength) {
				result.append('\n');
				lineStart = result.length();
			} else if (result.length() > 0) {
				result.append(' ');
			}
			result.append(word);
			int nl = word.lastIndexOf('\n');
			if (nl >= 0)
				lineStart = result.length() - word.length() + nl + 1;
		}
		return result.toString();
	}

	private static String wrapToPixels(String text, Component component) {
		if (text == null || component == null || component.getWidth() <= 0)
			return text;
		Font font = component.getFont();
		if (font == null)
			return text;
		FontMetrics fm = getFontMetrics(font);
		int maxChars = Math.max(20, component.getWidth() / Math.max(1, fm.charWidth('n')));
		return wrap(text, maxChars);
	}

	/** The text broken into lines that fit the width of the component it is shown over. */
	public static String adaptText(String text, Component component) {
		return wrapToPixels(text, component);
	}

	public static String fitToWindow(String text, Component window) {
		return wrapToPixels(text, window);
	}

	public static String createMessageComponent(String text, Component window) {
		return fitToWindow(text, window);
	}

	/** Doubles single apostrophes so that MessageFormat keeps them. */
	public static String prepareText(String text) {
		if (text == null)
			return null;
		return text.replaceAll("(?<!')'(?!')", "''");
	}

	/** Removes a trailing separator (and the whitespace after it). */
	public static String removeTrailing(String text, String separator) {
		if (text == null)
			return null;
		String result = text;
		while (true) {
			String stripped = result.replaceAll("\\s+$", "");
			String sepTrimmed = separator.trim();
			if (!sepTrimmed.isEmpty() && stripped.endsWith(sepTrimmed))
				result = stripped.substring(0, stripped.length() - sepTrimmed.length());
			else if (result.endsWith(separator) && !separator.isEmpty())
				result = result.substring(0, result.length() - separator.length());
			else
				return result;
		}
	}

	public static StringBuilder removeTrailing(StringBuilder sb, String separator) {
		String trimmed = removeTrailing(sb.toString(), separator);
		sb.setLength(trimmed.length());
		return sb;
	}

	public static StringBuffer removeTrailing(StringBuffer sb, String separator) {
		String trimmed = removeTrailing(sb.toString(), separator);
		sb.setLength(trimmed.length());
		return sb;
	}

	public static StringBuilder trimSeparator(StringBuilder sb, String separator) {
		return removeTrailing(sb, separator);
	}

	public static StringBuffer trimSeparator(StringBuffer sb, String separator) {
		return removeTrailing(sb, separator);
	}

	public static StringBuilder join(StringBuilder sb, String separator) {
		return removeTrailing(sb, separator);
	}

	public static StringBuffer join(StringBuffer sb, String separator) {
		return removeTrailing(sb, separator);
	}

	/** Removes leading, trailing and repeated separators. */
	public static String trim(String text, String separator) {
		if (text == null || separator.isEmpty())
			return text;
		String result = text;
		while (result.contains(separator + separator))
			result = result.replace(separator + separator, separator);
		while (result.startsWith(separator))
			result = result.substring(separator.length());
		return removeTrailing(result, separator);
	}

	public static String tidy(String text, String separator) {
		return trim(text, separator);
	}

	/** A text (comment line, label) shown on one line: line breaks become spaces. */
	public static String formatLabel(String text) {
		return text == null ? "" : text.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
	}

	// ---- colours ----

	/** "rrggbb" in hex digits. */
	public static String toHex(Color color) {
		return String.format("%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/** Parses "#rrggbb" or "rrggbb"; what follows the six digits (in print markup the tag's end) is left aside. */
	public static Color parseColor(String hex) {
		String s = hex.trim();
		if (s.startsWith("#"))
			s = s.substring(1);
		return new Color(Integer.parseInt(s.substring(0, 6), 16));
	}

	/** The grey of the given level (0 black .. 255 white). */
	public static Color getShade(int level) {
		return new Color(level, level, level);
	}

	public static Color zebraGrey(int level) {
		return getShade(level);
	}

	public static Color translucent(int level) {
		return getShade(level);
	}

	public static Color getDefaultWidth(int level) {
		return getShade(level);
	}

	public static Color getBackgroundColor(int level) {
		return getShade(level);
	}

	// ---- codes ----

	/** Swaps letters (ROT13) and digits (ROT5); applying it twice gives the text back. */
	public static String scramble(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c >= 'a' && c <= 'z')
				c = (char) ('a' + (c - 'a' + 13) % 26);
			else if (c >= 'A' && c <= 'Z')
				c = (char) ('A' + (c - 'A' + 13) % 26);
			else if (c >= '0' && c <= '9')
				c = (char) ('0' + (c - '0' + 5) % 10);
			sb.append(c);
		}
		return sb.toString();
	}

	public static String encode(String text) {
		return scramble(text);
	}

	/** SHA-256 of the text as upper-case hex digits. */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02X", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- mouse events ----

	private static int menuShortcutMask() {
		try {
			return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
		} catch (java.awt.HeadlessException e) {
			return InputEvent.CTRL_DOWN_MASK;
		}
	}

	/** Ctrl (Cmd on a Mac) held: the click adds to or removes from a selection. */
	public static boolean isToggleClick(MouseEvent e) {
		return (e.getModifiersEx() & menuShortcutMask()) != 0;
	}

	public static boolean isToggleEvent(MouseEvent e) {
		return isToggleClick(e);
	}

	/** Shift held: the click extends a selection. */
	public static boolean isRangeClick(MouseEvent e) {
		return e.isShiftDown();
	}

	public static boolean isRangeEvent(MouseEvent e) {
		return isRangeClick(e);
	}

	public static boolean isShiftPressed(InputEvent e) {
		return e.isShiftDown();
	}

	/** A drag with the left button and no modifier. */
	public static boolean isCellDrag(MouseEvent e) {
		return SwingUtilities.isLeftMouseButton(e) && !e.isShiftDown() && !isToggleClick(e);
	}

	/** A drag with the left button that extends a selection of rows. */
	public static boolean isRowDrag(MouseEvent e) {
		return SwingUtilities.isLeftMouseButton(e) && (e.isShiftDown() || isToggleClick(e));
	}

	/** The event's point on the screen. */
	public static Point fromEvent(MouseEvent e) {
		return e.getLocationOnScreen();
	}

	// ---- components and windows ----

	/** The component and all components inside it, depth first. */
	public static List<Component> getAllComponents(Container container) {
		List<Component> result = new ArrayList<>();
		for (Component c : container.getComponents()) {
			result.add(c);
			if (c instanceof Container)
				result.addAll(getAllComponents((Container) c));
		}
		return result;
	}

	public static List<Component> allComponents(Container container) {
		return getAllComponents(container);
	}

	public static List<Component> descendants(Container container) {
		return getAllComponents(container);
	}

	/** Selects the whole text of a text field whenever it gets the focus. */
	public static void selectAllOnFocus(JComponent component) {
		if (!(component instanceof JTextComponent))
			return;
		component.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(java.awt.event.FocusEvent e) {
				((JTextComponent) component).selectAll();
			}
		});
	}

	public static void setComponent(JComponent component) {
		selectAllOnFocus(component);
	}

	/** The scroll pane that holds the component, or null. */
	public static JScrollPane findScrollPane(Component component) {
		return (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, component);
	}

	/**
	 * Places a window at a point (its top left) with the given size (its preferred size where null),
	 * kept inside the screen that holds the point.
	 */
	public static void placeOnScreen(Window window, Point location, Dimension size, Rectangle screen) {
		Dimension d = size != null ? size : window.getPreferredSize();
		window.setSize(d);
		Rectangle bounds = screen;
		if (bounds == null) {
			GraphicsConfiguration gc = window.getGraphicsConfiguration();
			bounds = gc != null ? gc.getBounds() : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		}
		int x = location.x;
		int y = location.y;
		if (x + d.width > bounds.x + bounds.width)
			x = bounds.x + bounds.width - d.width;
		if (y + d.height > bounds.y + bounds.height)
			y = bounds.y + bounds.height - d.height;
		window.setLocation(Math.max(bounds.x, x), Math.max(bounds.y, y));
	}

	public static void placeWindow(Window window, Point location, Dimension size, Rectangle screen) {
		placeOnScreen(window, location, size, screen);
	}

	public static void show(Window window, Point location, Dimension size, Rectangle screen) {
		placeOnScreen(window, location, size, screen);
	}

	public static void setSize(Window window, Point location, Dimension size, Rectangle screen) {
		placeOnScreen(window, location, size, screen);
	}

	/** Lets Escape close (hide) a popup window. */
	public static void setup(Window window) {
		com.selrenix.tools.windows.WindowUtils.configure(window, false);
	}

	public static void install(Window window) {
		setup(window);
	}

	public static void initWindow(Window window) {
		setup(window);
	}

	public static void prepareWindow(Window window) {
		setup(window);
	}

	/** Shows the text field as a search field. */
	public static void makeSearchField(JComponent field) {
		field.putClientProperty("JTextField.variant", "search");
	}

	public static void styleSearchField(JComponent field) {
		makeSearchField(field);
	}

	public static void setupField(JComponent field) {
		makeSearchField(field);
	}

	public static void setupTextField(JComponent field) {
		makeSearchField(field);
	}

	public static void initTextField(JComponent field) {
		makeSearchField(field);
	}

	/** Prepares an input field: its whole text is selected when it gets the focus (to replace or copy it). */
	public static void apply(JComponent component) {
		selectAllOnFocus(component);
	}

	public static void configure(JComponent component) {
		apply(component);
	}

	public static void prepareInput(JComponent component) {
		apply(component);
	}
}
