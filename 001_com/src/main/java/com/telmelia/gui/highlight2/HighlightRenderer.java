/*
 * Draws a Highlight's pattern in two ways: drawPdf writes it into a PDF content stream whose y
 * axis points up, and drawScreen paints it with Java2D, whose y axis points down, then adds
 * centered text. Both switch on the highlight's shape and build the pattern from color1, color2
 * and, for the three-band shapes, color3. A shape that matches no case leaves no pattern. The two
 * methods share no state, and their patterns differ in scale and in detail; BOX, for example, gets
 * its frame from an inset fill in PDF and from a wide stroke on screen.
 */
package com.telmelia.gui.highlight2;

import com.telmelia.fuzdata.prefs.highlights.Highlight;
import com.google.common.base.Strings;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

public class HighlightRenderer {
	/**
	 * Changes the caller's rect in place, so the caller sees the moved bottom edge afterwards.
	 * Each shape is filled and stroked in the same color, so its outline matches its fill.
	 */
	public static void drawPdf(PdfContentByte content, Rectangle rect, Highlight hi, float spacing) {
		rect.setLeft(rect.getLeft());
		// The bottom moves by spacing minus 10 while the top stays put, so the height changes as
		// well; spacing 4 lowers the bottom by 6 and makes the swatch 6 units taller.
		rect.setBottom(rect.getBottom() + spacing - 10);

		switch (hi.shape) {
		case BOX:
			content.setColorStroke(hi.color1);
			content.setColorFill(hi.color1);
			content.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
			content.fillStroke();

			// Inset by 2 on every side, this fill leaves a 2-unit color1 frame around a color2
			// core.
			content.setColorStroke(hi.color2);
			content.setColorFill(hi.color2);
			content.rectangle(rect.getLeft() + 2, rect.getBottom() + 2, rect.getWidth() - 4, rect.getHeight() - 4);
			content.fillStroke();
			break;
		case DIAGONAL:
			content.setColorStroke(hi.color1);
			content.setColorFill(hi.color1);
			content.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
			content.fillStroke();

			content.setColorStroke(hi.color2);
			content.setColorFill(hi.color2);
			// Each band is a parallelogram 7 wide, with its top shifted 7 to the right, repeated
			// every 16 units; the bound keeps i + 14 left of the right edge, so for left 0 and
			// right 50 the bands start at 1, 17 and 33.
			for (int i = (int)rect.getLeft() + 1; i < rect.getRight() - 14f; i += 16) {
				content.moveTo(i, rect.getBottom());
				content.lineTo(i + 7, rect.getBottom());
				content.lineTo(i + 14, rect.getTop());
				content.lineTo(i + 14 - 7, rect.getTop());
				content.closePath();
				content.fillStroke();
			}
			break;
		case ELLIPSE:
			content.setColorStroke(hi.color1);
			content.setColorFill(hi.color1);
			content.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
			content.fillStroke();

			content.setColorStroke(hi.color2);
			content.setColorFill(hi.color2);
			// The int counter truncates the float step; a height of 10 gives steps of 15, and
			// stopping before right minus height keeps each ellipse inside the box.
			for (int i = (int)rect.getLeft(); i < rect.getRight() - rect.getHeight(); i += rect.getHeight() * 1.5) {
				content.ellipse(i + 1, rect.getBottom() + 1, i + rect.getHeight() - 2,
						rect.getTop() - 2);
				content.fillStroke();
			}
			break;
		case HORIZ2:
			content.setColorStroke(hi.color1);
			content.setColorFill(hi.color1);
			content.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
			content.fillStroke();

			content.setColorStroke(hi.color2);
			content.setColorFill(hi.color2);
			content.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight() / 2);
			content.fillStroke();
			break;
		case HORIZ3:
			content.setColorStroke(hi.color1);
			content.setColorFill(hi.color1);
			content.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
			content.fillStroke();

			content.setColorStroke(hi.color2);
			content.setColorFill(hi.color2);
			// In PDF coordinates this is the middle third in color2; the bottom third gets color3
			// next, and the top third stays color1.
			content
					.rectangle(rect.getLeft(), rect.getBottom() + rect.getHeight() / 3f, rect.getWidth(), rect.getHeight() / 3f);
			content.fillStroke();

			content.setColorStroke(hi.color3);
			content.setColorFill(hi.color3);
			content.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight() / 3f);
			content.fillStroke();
			break;
		case RECTANGLE:
			content.setColorStroke(hi.color1);
			content.setColorFill(hi.color1);
			content.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
			content.fillStroke();
			break;
		case STRIPES:
			content.setColorStroke(hi.color1);
			content.setColorFill(hi.color1);
			content.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
			content.fillStroke();

			content.setColorStroke(hi.color2);
			content.setColorFill(hi.color2);
			// Stripes are 6 wide and repeat every 15 units, and a stripe is started only while it
			// ends before the right edge.
			for (int i = (int)rect.getLeft(); i < rect.getRight() - 6; i += 15) {
				content.rectangle(i, rect.getBottom(), 6, rect.getHeight());
				content.fillStroke();
			}
			break;
		case VERT2:
			content.setColorStroke(hi.color1);
			content.setColorFill(hi.color1);
			content.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
			content.fillStroke();

			content.setColorStroke(hi.color2);
			content.setColorFill(hi.color2);
			content.rectangle(rect.getLeft() + rect.getWidth() / 2, rect.getBottom(), rect.getWidth() / 2,
					rect.getHeight());
			content.fillStroke();
			break;
		case VERT3:
			content.setColorStroke(hi.color1);
			content.setColorFill(hi.color1);
			content.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
			content.fillStroke();

			content.setColorStroke(hi.color2);
			content.setColorFill(hi.color2);
			content.rectangle(rect.getLeft() + rect.getWidth() / 3, rect.getBottom(), rect.getWidth() / 3,
					rect.getHeight());
			content.fillStroke();

			content.setColorStroke(hi.color3);
			content.setColorFill(hi.color3);
			content.rectangle(rect.getLeft() + rect.getWidth() / 3f * 2, rect.getBottom(), rect.getWidth() / 3f,
					rect.getHeight());
			content.fillStroke();
			break;
		}

		// Sets fill and stroke back to black, so later content on the same stream does not take on
		// the highlight colors.
		content.resetRGBColorFill();
		content.resetRGBColorStroke();
	}

	/**
	 * Leaves the antialiasing hint, color, font and, for BOX, the stroke changed on g, so anything
	 * drawn later with g uses these settings.
	 */
	public static void drawScreen(Graphics2D g, Highlight hi, java.awt.Rectangle rect, String text, Font textFont) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		switch (hi.shape) {
		case BOX:
			g.setColor(hi.color2);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);

			g.setColor(hi.color1);
			// The 10-pixel stroke is centered on the outline, so about 5 pixels of the color1
			// frame lie inside rect.
			g.setStroke(new BasicStroke(10f));
			g.drawRect(rect.x, rect.y, rect.width, rect.height);
			break;
		case DIAGONAL:
			g.setColor(hi.color1);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			g.setColor(hi.color2);

			// Bands are 20 wide and repeat every 40, so color1 and color2 alternate as equal
			// diagonal stripes; a new band starts while i is left of the right edge.
			for (int i = rect.x; i < rect.getMaxX(); i += 40) {
				Polygon p = new Polygon();
				p.addPoint(i, (int)rect.getMaxY());
				p.addPoint(i + 20, (int)rect.getMaxY());
				p.addPoint(i + 40, rect.y);
				p.addPoint(i + 40 - 20, rect.y);
				g.fillPolygon(p);
			}
			break;
		case ELLIPSE:
			g.setColor(hi.color1);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);

			g.setColor(hi.color2);
			// The int counter truncates the step of 1.5 heights; for a height of 25, i runs 0, 37,
			// 74, because 37 + 37.5 truncates to 74.
			for (int i = rect.x; i < rect.getMaxX() - rect.height; i += rect.height * 1.5) {
				g.fillOval(i + 1, rect.y + 1, rect.height - 2, rect.height - 2);
			}
			break;
		case HORIZ2:
			g.setColor(hi.color1);
			g.fillRect(rect.x, rect.y, rect.width, rect.height / 2);

			g.setColor(hi.color2);
			g.fillRect(rect.x, rect.y + rect.height / 2, rect.width, rect.height / 2);
			break;
		case HORIZ3:
			g.setColor(hi.color1);
			// Thirds use integer division; a height of 25 gives bands 8 high at y, y + 8 and y +
			// 16.
			g.fillRect(rect.x, rect.y, rect.width, rect.height / 3);

			g.setColor(hi.color2);
			g.fillRect(rect.x, rect.y + rect.height / 3, rect.width, rect.height / 3);

			g.setColor(hi.color3);
			g.fillRect(rect.x, rect.y + rect.height / 3 * 2, rect.width, rect.height / 3);
			break;
		case RECTANGLE:
			g.setColor(hi.color1);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			break;
		case VERT2:
			g.setColor(hi.color1);
			g.fillRect(rect.x, rect.y, rect.width / 2, rect.height);

			g.setColor(hi.color2);
			g.fillRect(rect.x + rect.width / 2, rect.y, rect.width / 2, rect.height);
			break;
		case VERT3:
			g.setColor(hi.color1);
			g.fillRect(rect.x, rect.y, rect.width / 3, rect.height);

			g.setColor(hi.color2);
			g.fillRect(rect.x + rect.width / 3, rect.y, rect.width / 3, rect.height);

			g.setColor(hi.color3);
			g.fillRect(rect.x + rect.width / 3 * 2, rect.y, rect.width / 3, rect.height);
			break;
		case STRIPES:
			g.setColor(hi.color1);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);

			g.setColor(hi.color2);
			// Stripes are 30 wide and repeat every 60 pixels, and a new stripe starts while i is
			// left of the right edge.
			for (int i = rect.x; i < rect.getMaxX(); i += 60) {
				g.fillRect(i, rect.y, 30, rect.height);
			}
			break;
		}
		g.setFont(textFont);
		FontMetrics fm = g.getFontMetrics();

		if (!Strings.isNullOrEmpty(text)) {
			g.setColor(hi.textColor);
			// The leftover width is split evenly, and the baseline sits half the spare height down
			// plus the ascent; a height of 25, a font height of 15 and an ascent of 12 put it at y
			// + 17.
			g.drawString(text, rect.x + (rect.width - fm.stringWidth(text)) / 2, rect.y + (rect.height - fm.getHeight())
					/ 2 + fm.getAscent());
		}
	}
}
