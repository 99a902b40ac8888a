/*
 * Draws a tag's textual icon, either as a glyph on a rounded coloured square or as bare text,
 * sized by a document layout scale. paintStrip decides whether a strip shows the tag and where it
 * sits vertically, then every overload funnels into the nine-argument paint, which sizes
 * everything through stripSize. Each paint leaves its colour and font set on the Graphics2D.
 */
package com.telmelia.gui.tagrender;

import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.actions.BoardActions2;
import com.telmelia.gui.board3.StripConflicts;
import com.selrenix.serialization.data.DocumentData;
import com.selrenix.tools.colors.ColorPalette;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.RoundRectangle2D;
import java.util.Map;

public class TagColumnPainter {
	public static TagColumnPainter INSTANCE = new TagColumnPainter();

	public static final int DEFAULT_SIZE = 16;
	
	public void paintStrip(Graphics2D g, Object context, StripConflicts strip) {
		if (! strip.tagData.tags.contains(strip.tag)) return;
		// The vertical offset centres the square in the strip: a height of 24 with a size of 16
		// gives a top of 4.
		paint(g, strip.tag, strip.insets.left, 
				(int) Math.round(
						(strip.height - stripSize(strip)) / 2.0), 
					strip.tagData.tags.contains(strip.tag), false, false, strip);
	}

	/**
	 * Scales the 16-pixel base by the layout's stripSize factor for the strip's document, so a
	 * factor of 1.5 gives 24. With no strip, the base is used unscaled.
	 */
	private static float stripSize(StripConflicts strip) {
		if (strip != null) {
			return DEFAULT_SIZE * BoardActions2.layoutOf((DocumentData) strip.document).layout.stripSize;
		}
		else return DEFAULT_SIZE;
	}

	public static void paint(Graphics2D g, TagColumn column, int left, int top) {
		paint(g, column, left, top, true, false, false, null);
	}
	
	public static void paint(Graphics2D g, TagColumn column, int left, int top, boolean isOn, boolean isOld, boolean isText, StripConflicts strip) {
		paint(g, column, left, top, isOn, isOld, isText, strip, Color.black);
	}
	
	public static void paint(Graphics2D g, TagColumn column, int left, int top, boolean isOn, boolean isOld, boolean isText, StripConflicts strip, Color textColor) {
		if (! isText) {
			Color fillColor = column.getColor();
			// Tags that are off get a grey shade instead of the column colour, and isOld picks the
			// second argument 120 over 60.
			if (! isOn) {
				if (isOld) fillColor = ColorPalette.shade(0, 120);
				else fillColor = ColorPalette.shade(0, 60);
			}
			g.setColor(fillColor);
			// Corner arcs are a quarter of the side, so a 16-pixel square has 4-pixel arcs.
			g.fill(new RoundRectangle2D.Double(left, top, stripSize(strip), stripSize(strip), stripSize(strip)/4, stripSize(strip)/4));

			Color c = Color.white;
			if (! isOn) {
				c = com.selrenix.tools.ColorUtil.lighten(c, 150);
			}
			g.setColor(c);
		}
		else {
			g.setColor(textColor);
		}
		Font font = g.getFont().deriveFont(Font.PLAIN, stripSize(strip));
		// drop any strikethrough inherited from the current font
		Map<TextAttribute, ?> map = font.getAttributes();
		// put returns the previous value, so the font is rebuilt only when a strikethrough was
		// present.
		if (map.put(TextAttribute.STRIKETHROUGH, null) != null) {
			font = font.deriveFont(map);
		}
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int textWidth = fm.stringWidth(column.textualIcon);
		// Centres the glyph: the left offset splits the spare width, and the baseline is the top
		// of a vertically centred line box plus the ascent.
		g.drawString(column.textualIcon, left + (int) Math.round((stripSize(strip)-textWidth)/2.0), top + (int) Math.round((stripSize(strip)-fm.getHeight())/2.0) + fm.getAscent());
	}
}
