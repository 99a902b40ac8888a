/*
 * Draws a tag's textual icon, optionally on a rounded square in the tag color, sized by the strip
 * size of the window that shows the document. The instance paint handles tag-column cells and
 * centers the icon vertically. The static paintTag overloads fill in defaults (selected, no
 * rollover, black icon, no context), and each ends in the nine-argument version.
 */
package com.telmelia.gui.maintable.cellpaint.tag;

import com.telmelia.controller.FuzWindowController;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.maintable.StripCell;
import com.selrenix.serialization.data.SerializableData;
import com.selrenix.tools.gui.ColorUtils;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.RoundRectangle2D;
import java.util.Map;

public class TagIconPainter {
	/**
	 * Icon edge length at strip size 1; stripHeight scales it.
	 */
	public static final int baseSize = 16;
	public static TagIconPainter instance = new TagIconPainter();

	public void paint(Graphics2D g, Object value, StripCell context) {
		// Cells whose scene lacks this tag stay empty, so the selected flag passed below is true
		// whenever a tag is drawn here.
		if (!context.scene.tags.contains(context.tagColumn))
			return;

		// y centers the icon: height 30 and strip height 24 give round(3.0) = 3.
		paintTag(g, context.tagColumn, context.insets.left, (int) Math.round((context.height - stripHeight(context)) / 2.0), context.scene.tags.contains(context.tagColumn), false, false, context);

	}

	/**
	 * E.g. stripSize 1.5 gives 24; a null context falls back to 16 without looking up a window.
	 */
	private static float stripHeight(StripCell context) {
		if (context != null)
			return baseSize * FuzWindowController.getWindow((SerializableData) context.managedDoc).viewWindowSettings.stripSize;
		else
			return baseSize;
	}

	/**
	 * Without a context the icon is 16 pixels and drawn as selected, in the full tag color.
	 */
	public static void paintTag(Graphics2D g, TagColumn tagColumn, int x, int y) {
		paintTag(g, tagColumn, x, y, true, false, false, null);
	}

	public static void paintTag(Graphics2D g, TagColumn tagColumn, int x, int y, boolean selected, boolean rollover, boolean onlySymbolForHeader, StripCell context) {
		paintTag(g, tagColumn, x, y, selected, rollover, onlySymbolForHeader, context, Color.black);
	}

	public static void paintTag(Graphics2D g, TagColumn tagColumn, int x, int y, boolean selected, boolean rollover, boolean onlySymbolForHeader, StripCell context, Color iconColor) {
		Color c;

		if (!onlySymbolForHeader) {
			c = tagColumn.getColor();

			// Selected keeps the tag color; otherwise black at alpha 120 for rollover, or 60.
			if (selected)
			{}
			else if (rollover)
				c = ColorUtils.grayWithAlpha(0, 120);
			else
				c = ColorUtils.grayWithAlpha(0, 60);

			g.setColor(c);

			// A square whose side is the strip height, with corner arcs a quarter of it, e.g. 24
			// wide with arcs of 6.
			RoundRectangle2D.Double roundRect = new RoundRectangle2D.Double(x, y, stripHeight(context), stripHeight(context), stripHeight(context) / 4, stripHeight(context) / 4);
			g.fill(roundRect);

			c = Color.white;
			// The glyph is white, translucent at alpha 150 when not selected.
			if (!selected)
				c = ColorUtils.withAlpha(c, 150);

			g.setColor(c);
		}
		else {
			g.setColor(iconColor);
		}

		// The glyph's point size equals the strip height, so it scales with the square.
		Font font = g.getFont().deriveFont(Font.PLAIN, stripHeight(context));
		Map<TextAttribute, ?> att = font.getAttributes();
		// drop a strikethrough inherited from the table font
		Object obj = att.put(TextAttribute.STRIKETHROUGH, null);
		// put returns the old value, so the font is rebuilt only when a strikethrough was set.
		if (obj != null)
			font = font.deriveFont(att);
		g.setFont(font);

		FontMetrics fm = g.getFontMetrics();
		int strWidth = fm.stringWidth(tagColumn.textualIcon);
		// Centers the glyph in the square: strip height 24 and a glyph 10 wide start at x + 7.
		g.drawString(tagColumn.textualIcon, x + (int) Math.round((stripHeight(context) - strWidth) / 2.0), y + (int) Math.round((stripHeight(context) - fm.getHeight()) / 2.0) + fm.getAscent());

	}
}
