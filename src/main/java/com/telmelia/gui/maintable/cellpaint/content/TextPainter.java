/*
 * Draws a cell's string in one of two ways. For the current strip, when the view unfolds it, the
 * text wraps inside MainTable.CELL_INSETS. Otherwise it is one truncated line, vertically
 * centered, with font and color taken from the context as callers such as CellContentPainter set
 * them.
 */
package com.telmelia.gui.maintable.cellpaint.content;

import com.telmelia.controller.ViewWindowSettingsUtil;
import com.telmelia.gui.maintable.MainTable;
import com.telmelia.gui.maintable.StripCell;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;

import com.google.common.base.Strings;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class TextPainter{
	public static TextPainter instance = new TextPainter();


	public void paint(Graphics2D g, Object value, StripCell context) {
		// preprocess string
		String text = (String)value;
		if(Strings.isNullOrEmpty(text)) return;
		
		int xOffset = 0;

		// Scene-number cells shift right by 3 pixels, which also narrows the space left for text.
		if(context.textColumn != null && context.textColumn.isSceneNr) xOffset = 3;
		
		FontMetrics fm = context.table.getFontMetrics(context.font);

		// The wrapped branch ignores context.insets and xOffset.
		if (context.isCurrent && ViewWindowSettingsUtil.getFuzViewWindowSettings(context.managedDoc).unfoldSelectedStrip) {
			Rectangle bounds = new Rectangle(MainTable.CELL_INSETS.left, MainTable.CELL_INSETS.top, context.width - MainTable.CELL_INSETS.left - MainTable.CELL_INSETS.right,context.height - MainTable.CELL_INSETS.top - MainTable.CELL_INSETS.bottom); 
			ColorUtils.drawWrappedText(g, text, bounds, context.font, context.foreground);
		}
		else {
			g.setFont(context.font);
			g.setColor(context.foreground);
			// E.g. width 100, insets of 4 and 4 and xOffset 3 leave 89 pixels for truncateToWidth.
			int availableSpaceForString = context.width - context.insets.left - context.insets.right - xOffset;
			text = GridBagHelper.truncateToWidth(text, fm, availableSpaceForString);
			// The baseline centers the line box: height 20, font height 14 and ascent 11 give 3 +
			// 11 = 14.
			g.drawString(text, context.insets.left + xOffset, (context.height - fm.getHeight()) / 2 + fm.getAscent());
		}
	}
}
