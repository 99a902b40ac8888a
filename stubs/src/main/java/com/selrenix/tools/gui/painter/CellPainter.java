// Stand-in for the maker's library (com.selrenix.tools.gui.painter): written from this project's callers.
package com.selrenix.tools.gui.painter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator.Attribute;
import java.util.HashMap;
import java.util.Map;

/**
 * Paints a layout cell: a filled rounded box with a border and its label, centered and rotated by
 * 0, 90, 180 or 270 degrees, cut with an ellipsis where it doesn't fit.
 */
public class CellPainter {

	private Color fill = Color.white;
	private Color border = Color.gray;
	private Color text = Color.black;
	private Font font;
	private Insets padding = new Insets(2, 3, 2, 3);
	private final Map<Attribute, Object> textAttributes = new HashMap<>();

	public void setFillColor(Color c) { fill = c; }
	public void setBackground(Color c) { fill = c; }
	public void setColor(Color c) { fill = c; }
	public void setBorderColor(Color c) { border = c; }
	public void setTextColor(Color c) { text = c; }
	public void setForeground(Color c) { text = c; }
	public void setFont(Font f) { font = f; }
	public void setPadding(Insets insets) { padding = insets; }

	/** Adds a text attribute (e.g. underline) to the label font. */
	public void setTextAttribute(Attribute key, Object value) {
		textAttributes.put(key, value);
	}

	public void setFontAttribute(Attribute key, Object value) {
		setTextAttribute(key, value);
	}

	public void resetTextAttributes() {
		textAttributes.clear();
	}

	public void reset() {
		resetTextAttributes();
	}

	/** Paints box and label into r. */
	public void paint(Graphics g, Rectangle r, String label, int rotation) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (fill != null) {
			g2.setColor(fill);
			g2.fillRoundRect(r.x, r.y, r.width - 1, r.height - 1, 6, 6);
		}
		if (border != null) {
			g2.setColor(border);
			g2.drawRoundRect(r.x, r.y, r.width - 1, r.height - 1, 6, 6);
		}
		g2.dispose();
		drawText(g, r, label, rotation);
	}

	public void draw(Graphics g, Rectangle r, String label, int rotation) {
		paint(g, r, label, rotation);
	}

	/** Draws the label centered into r (less the padding), rotated by rotation degrees. */
	public void drawText(Graphics g, Rectangle r, String label, int rotation) {
		if (label == null || label.isEmpty())
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Font f = font != null ? font : g2.getFont();
		if (!textAttributes.isEmpty()) {
			Map<Attribute, Object> attrs = new HashMap<>(f.getAttributes());
			attrs.putAll(textAttributes);
			f = f.deriveFont(attrs);
		}
		g2.setFont(f);
		g2.setColor(text);
		int quarter = Math.floorMod(Math.round(rotation / 90f), 4);
		boolean vertical = quarter % 2 == 1;
		int innerW = r.width - padding.left - padding.right;
		int innerH = r.height - padding.top - padding.bottom;
		FontMetrics fm = g2.getFontMetrics();
		String shown = fit(label, fm, vertical ? innerH : innerW);
		double cx = r.x + padding.left + innerW / 2.0;
		double cy = r.y + padding.top + innerH / 2.0;
		g2.transform(AffineTransform.getRotateInstance(Math.toRadians(quarter * 90), cx, cy));
		g2.drawString(shown, (float) (cx - fm.stringWidth(shown) / 2.0), (float) (cy - fm.getHeight() / 2.0 + fm.getAscent()));
		g2.dispose();
	}

	private static String fit(String s, FontMetrics fm, int width) {
		if (fm.stringWidth(s) <= width)
			return s;
		String ellipsis = "\u2026";
		int end = s.length();
		while (end > 0 && fm.stringWidth(s.substring(0, end)) + fm.stringWidth(ellipsis) > width)
			end--;
		return end == 0 ? "" : s.substring(0, end) + ellipsis;
	}
}
