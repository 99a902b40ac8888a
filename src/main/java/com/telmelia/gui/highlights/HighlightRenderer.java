/*
 * Paints a highlight's shape in its colours, either into an iText PDF content stream or onto a
 * Graphics2D. Both methods switch on highlight.shape with one case per shape. The PDF path fills
 * the whole rectangle with color1 and then draws the other colours over parts of it. The screen
 * path mostly splits the rectangle into separate bands. drawOnScreen can also centre a text in
 * textColor, and drawPdf moves the bottom edge of the Rectangle it is given.
 */
package com.telmelia.gui.highlights;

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
	public static void drawPdf(final PdfContentByte cb, final Rectangle rect, final Highlight highlight, float yCorrection) {
		rect.setLeft(rect.getLeft());
		// Only the bottom edge moves, so the height changes too. For example, bottom 100, top 112
		// and yCorrection 4 give bottom 94 and height 18.
		rect.setBottom(rect.getBottom() + yCorrection - 10);
		switch (highlight.shape) {
			case RECTANGLE: {
				// Stroke and fill use the same colour, so fillStroke draws an outline that matches
				// the fill.
				cb.setColorStroke(highlight.color1);
				cb.setColorFill(highlight.color1);
				cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
				cb.fillStroke();
				break;
			}
			case HORIZ2: {
				cb.setColorStroke(highlight.color1);
				cb.setColorFill(highlight.color1);
				cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
				cb.fillStroke();
				cb.setColorStroke(highlight.color2);
				cb.setColorFill(highlight.color2);
				// PDF y grows upward, so this covers the lower half. color1 stays in the upper
				// half, the same order as the screen version.
				cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight() / 2);
				cb.fillStroke();
				break;
			}
			case HORIZ3: {
				cb.setColorStroke(highlight.color1);
				cb.setColorFill(highlight.color1);
				cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
				cb.fillStroke();
				cb.setColorStroke(highlight.color2);
				cb.setColorFill(highlight.color2);
				// With bottom 0 and height 12, color2 covers 4 to 8 and color3 covers 0 to 4,
				// leaving color1 on top from 8 to 12.
				cb.rectangle(rect.getLeft(), rect.getBottom() + rect.getHeight() / 3, rect.getWidth(), rect.getHeight() / 3);
				cb.fillStroke();
				cb.setColorStroke(highlight.color3);
				cb.setColorFill(highlight.color3);
				cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight() / 3);
				cb.fillStroke();
				break;
			}
			case VERT2: {
				cb.setColorStroke(highlight.color1);
				cb.setColorFill(highlight.color1);
				cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
				cb.fillStroke();
				cb.setColorStroke(highlight.color2);
				cb.setColorFill(highlight.color2);
				// Covers the right half, leaving color1 on the left.
				cb.rectangle(rect.getLeft() + rect.getWidth() / 2, rect.getBottom(), rect.getWidth() / 2, rect.getHeight());
				cb.fillStroke();
				break;
			}
			case VERT3: {
				cb.setColorStroke(highlight.color1);
				cb.setColorFill(highlight.color1);
				cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
				cb.fillStroke();
				cb.setColorStroke(highlight.color2);
				cb.setColorFill(highlight.color2);
				cb.rectangle(rect.getLeft() + rect.getWidth() / 3, rect.getBottom(), rect.getWidth() / 3, rect.getHeight());
				cb.fillStroke();
				cb.setColorStroke(highlight.color3);
				cb.setColorFill(highlight.color3);
				// With left 0 and width 30, color2 covers 10 to 20 and color3 covers 20 to 30;
				// color1 shows from 0 to 10.
				cb.rectangle(rect.getLeft() + rect.getWidth() / 3 * 2, rect.getBottom(), rect.getWidth() / 3, rect.getHeight());
				cb.fillStroke();
				break;
			}
			case BOX: {
				cb.setColorStroke(highlight.color1);
				cb.setColorFill(highlight.color1);
				cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
				cb.fillStroke();
				cb.setColorStroke(highlight.color2);
				cb.setColorFill(highlight.color2);
				// Inset by 2 on every side, which leaves a 2-unit frame of color1 around a color2
				// core.
				cb.rectangle(rect.getLeft() + 2, rect.getBottom() + 2, rect.getWidth() - 4, rect.getHeight() - 4);
				cb.fillStroke();
				break;
			}
			case ELLIPSE: {
				cb.setColorStroke(highlight.color1);
				cb.setColorFill(highlight.color1);
				cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
				cb.fillStroke();
				cb.setColorStroke(highlight.color2);
				cb.setColorFill(highlight.color2);
				// ellipse takes two corner points. Ellipses start every 1.5 × height, cut to an
				// int, and only while i is less than right minus height. For example, left 0,
				// width 40 and height 10 give ellipses at 0 and 15; 30 is not less than 30, so the
				// loop stops there.
				for (int i = (int) rect.getLeft(); i < rect.getRight() - rect.getHeight(); i = (int) (i + rect.getHeight() * 1.5)) {
					cb.ellipse(i + 1, rect.getBottom() + 1, (float) i + rect.getHeight() - 2, rect.getTop() - 2);
					cb.fillStroke();
				}
				break;
			}
			case STRIPES: {
				cb.setColorStroke(highlight.color1);
				cb.setColorFill(highlight.color1);
				cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
				cb.fillStroke();
				cb.setColorStroke(highlight.color2);
				cb.setColorFill(highlight.color2);
				// Stripes 6 units wide start every 15 units, each before right minus 6. With left
				// 0 and width 40 they start at 0, 15 and 30.
				for (int i = (int) rect.getLeft(); i < rect.getRight() - 6; i += 15) {
					cb.rectangle(i, rect.getBottom(), 6, rect.getHeight());
					cb.fillStroke();
				}
				break;
			}
			case DIAGONAL: {
				cb.setColorStroke(highlight.color1);
				cb.setColorFill(highlight.color1);
				cb.rectangle(rect.getLeft(), rect.getBottom(), rect.getWidth(), rect.getHeight());
				cb.fillStroke();
				cb.setColorStroke(highlight.color2);
				cb.setColorFill(highlight.color2);
				// Each parallelogram has its bottom edge from i to i+7 and its top edge from i+7
				// to i+14, so it leans right. They repeat every 16 units, starting one unit in
				// from the left.
				for (int i = (int) rect.getLeft() + 1; i < rect.getRight() - 14; i += 16) {
					cb.moveTo((float) i, rect.getBottom());
					cb.lineTo((float) i + 7, rect.getBottom());
					cb.lineTo((float) i + 14, rect.getTop());
					cb.lineTo((float) i + 14 - 7, rect.getTop());
					cb.closePath();
					cb.fillStroke();
				}
				break;
			}
		}
		// Resets fill and stroke colour after each case, so later content in the same stream does
		// not pick up the last highlight colour.
		cb.resetRGBColorFill();
		cb.resetRGBColorStroke();
	}
	
	public static void drawOnScreen(final Graphics2D graphics, final Highlight highlight, final java.awt.Rectangle rect, final String optString, final Font font) {
		// The hint stays set on the caller's Graphics2D after this method returns.
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		switch (highlight.shape) {
			case RECTANGLE: {
				graphics.setColor(highlight.color1);
				graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
				break;
			}
			case HORIZ2: {
				graphics.setColor(highlight.color1);
				// Heights are split with integer division. For example, height 25 gives two bands
				// of 12 pixels, the second starting at y+12.
				graphics.fillRect(rect.x, rect.y, rect.width, rect.height / 2);
				graphics.setColor(highlight.color2);
				graphics.fillRect(rect.x, rect.y + rect.height / 2, rect.width, rect.height / 2);
				break;
			}
			case HORIZ3: {
				graphics.setColor(highlight.color1);
				graphics.fillRect(rect.x, rect.y, rect.width, rect.height / 3);
				graphics.setColor(highlight.color2);
				graphics.fillRect(rect.x, rect.y + rect.height / 3, rect.width, rect.height / 3);
				graphics.setColor(highlight.color3);
				graphics.fillRect(rect.x, rect.y + rect.height / 3 * 2, rect.width, rect.height / 3);
				break;
			}
			case VERT2: {
				graphics.setColor(highlight.color1);
				graphics.fillRect(rect.x, rect.y, rect.width / 2, rect.height);
				graphics.setColor(highlight.color2);
				graphics.fillRect(rect.x + rect.width / 2, rect.y, rect.width / 2, rect.height);
				break;
			}
			case VERT3: {
				graphics.setColor(highlight.color1);
				graphics.fillRect(rect.x, rect.y, rect.width / 3, rect.height);
				graphics.setColor(highlight.color2);
				graphics.fillRect(rect.x + rect.width / 3, rect.y, rect.width / 3, rect.height);
				graphics.setColor(highlight.color3);
				graphics.fillRect(rect.x + rect.width / 3 * 2, rect.y, rect.width / 3, rect.height);
				break;
			}
			case BOX: {
				// The box is filled with color2, then a 10-pixel color1 outline is drawn. The
				// stroke is centred on the edge, so half of it falls outside rect, and the stroke
				// stays set on the graphics after return.
				graphics.setColor(highlight.color2);
				graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
				graphics.setColor(highlight.color1);
				graphics.setStroke(new BasicStroke(10));
				graphics.drawRect(rect.x, rect.y, rect.width, rect.height);
				break;
			}
			case ELLIPSE: {
				graphics.setColor(highlight.color1);
				graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
				graphics.setColor(highlight.color2);
				// Uses the same spacing as the PDF version, 1.5 × height cut to an int. Each
				// circle has a diameter of height minus 2, inset by 1 pixel.
				for (int i = rect.x; i < rect.getMaxX() - rect.height; i = (int) (i + rect.height * 1.5)) {
					graphics.fillOval(i + 1, rect.y + 1, rect.height - 2, rect.height - 2);
				}
				break;
			}
			case STRIPES: {
				graphics.setColor(highlight.color1);
				graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
				graphics.setColor(highlight.color2);
				// Starts a 30-pixel stripe every 60 pixels for as long as the start is left of the
				// right edge.
				for (int i = rect.x; i < rect.getMaxX(); i += 60) {
					graphics.fillRect(i, rect.y, 30, rect.height);
				}
				break;
			}
			case DIAGONAL: {
				graphics.setColor(highlight.color1);
				graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
				graphics.setColor(highlight.color2);
				// Each parallelogram's bottom edge runs from i to i+20 and its top edge from i+20
				// to i+40, leaning right. They repeat every 40 pixels.
				for (int i = rect.x; i < rect.getMaxX(); i += 40) {
					final Polygon polygon = new Polygon();
					polygon.addPoint(i, (int) rect.getMaxY());
					polygon.addPoint(i + 20, (int) rect.getMaxY());
					polygon.addPoint(i + 40, rect.y);
					polygon.addPoint(i + 40 - 20, rect.y);
					graphics.fillPolygon(polygon);
				}
				break;
			}
		}
		graphics.setFont(font);
		final FontMetrics fm = graphics.getFontMetrics();
		// Null or empty text draws nothing, but the font has already been set. The baseline is
		// placed so the line box is centred. For example, y 0, height 25, font height 15 and
		// ascent 12 give (25 − 15) / 2 + 12 = 17.
		if (!Strings.isNullOrEmpty(optString)) {
			graphics.setColor(highlight.textColor);
			graphics.drawString(optString, rect.x + (rect.width - fm.stringWidth(optString)) / 2, rect.y + (rect.height - fm.getHeight()) / 2 + fm.getAscent());
		}
	}
}
