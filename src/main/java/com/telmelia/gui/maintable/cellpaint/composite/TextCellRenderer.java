/*
 * Draws the content of a composite cell: a centered tag symbol for a tag column, otherwise
 * non-empty text through the shared grid painter, in a lighter gray while the boneyard is shown.
 */
package com.telmelia.gui.maintable.cellpaint.composite;

import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.maintable.cellpaint.tag.TagIconPainter;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Graphics2D;

public class TextCellRenderer {
	public static TextCellRenderer instance = new TextCellRenderer();
	public static final Color lightTextColor = ColorUtils.gray(200);
	
	public void paint(Graphics2D g, Object value, StripCell context) {	
		// The value must be a String or null; any other type throws ClassCastException.
		String text = (String)value;
		
		if (context.tagColumn != null) {
			// The offsets center a 16-pixel box, e.g. width 40 and height 20 give (12, 2); the
			// trailing true draws only the symbol in the given color, so the selected and rollover
			// flags have no effect here.
			TagIconPainter.paintTag(g, context.tagColumn, (context.width-16)/2, (context.height-16)/2, false, false, true, context, context.table.isShowingBoneyard() ? lightTextColor : ColorUtils.gray(70));
		}
		else if (text != null && text.length() > 0) {
			if (context.table.isShowingBoneyard()) {
				CompositeRenderer.painter.paintText(context.table, g, text, context.row, context.col, context.width, context.height, lightTextColor);					
			}
			else {
				CompositeRenderer.painter.paintText(context.table, g, text, context.row, context.col, context.width, context.height, ColorUtils.gray(70));
					
			}
		}
	}

}
