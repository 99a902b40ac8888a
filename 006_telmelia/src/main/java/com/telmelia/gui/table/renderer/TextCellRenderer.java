/*
 * Draws a CellValue's text in one line, vertically centred, coloured by its index, faded when
 * dimmed and italic when not plain.
 */
package com.telmelia.gui.table.renderer;

import com.telmelia.actions.CommentTypeActions;
import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.columntext.CellValue;
import com.selrenix.tools.ColorTools;

import drawing.text.util.TextPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class TextCellRenderer {

	public static TextCellRenderer INSTANCE = new TextCellRenderer ();

	public void paint (
		Graphics2D g,
		Object value,
		StripConflicts strip
	) {
		// Invisible strips draw nothing.
		if (!strip.visible) return;
		
		CellValue cellValue = (CellValue)value;
		
		Color foreground;
		if (!strip.isSelected) {
				foreground = CommentTypeActions.colorOf (strip.colors, cellValue.index);
		}
		else
			foreground = Color.white;
		
		if (strip.dimmed)
			foreground = ColorTools.withAlpha (foreground, 180);

		if (!cellValue.plain) {
			// This replaces strip.font itself, so the italic font stays on the strip after this
			// call.
			strip.font = strip.font.deriveFont (Font.ITALIC);
		}
		g.setFont (strip.font);
		// Worked example: height 20, font height 14, ascent 11 gives a baseline of (20-14)/2+11 =
		// 14.
		FontMetrics metrics = g.getFontMetrics ();

		// vertically centred within the cell
		TextPainter.drawText (
			cellValue.text,
			g,
			strip.bounds.left,
			(strip.height - metrics.getHeight ()) / 2 + metrics.getAscent (),
			strip.width,
			strip.height,
			strip.font,
			foreground,
			1,
			true
		);
	}

}
