/*
 * Paints one main-table cell in layers: the mood background, then a foreground color stored on the
 * context, then, unless only backgrounds are wanted, category lines, the value through a renderer
 * chosen by column type, and the highlight last. Later renderers read the foreground written to
 * context.foreground and any bold font written to context.font, so these steps must run in this
 * order.
 */
package com.telmelia.gui.maintable.cellpaint.content;

import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cellpaint.CellRenderer;
import com.telmelia.gui.cellpaint.HighlightPainter;
import com.telmelia.gui.category.paint.CategoryCellRenderer;
import com.telmelia.gui.category.paint.ColumnLinesRenderer;
import com.telmelia.gui.maintable.cellpaint.tag.TagIconPainter;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.UIManager;

public class CellContentPainter {
	public static CellContentPainter instance = new CellContentPainter();

	public void paint(Graphics2D g, Object value, StripCell context, boolean paintOnlyBackgroundsForMilkEffect) {
		// paint bg
		BackgroundPainter.paintMoodBackground(g, value, context);

		// get fg
		context.foreground = UIManager.getColor("Table.selectionForeground");
		int moodIndex = context.scene.getMoodIndex(context.document);
		// A null value keeps the selection foreground set above; selected cells keep it too, and a
		// focused selected cell is also painted by the table's strip renderer.
		if (value != null) {
			if (!context.isSelected) {
				context.foreground = context.document.content.prefs.moodPrefs.fg[moodIndex];
				// Cancelled scenes get the mood color with alpha 120.
				if (context.scene != null && context.scene.isCancelled())
					context.foreground = ColorUtils.withAlpha(context.foreground, 120);
			}
			else if(context.hasFocus)
				((CellRenderer) context.table.getStripRenderer()).paintCell(context.table, g, value, context.row, context.col, context.width, context.height, context.isSelected, context.hasFocus);

			// This runs after the selection branch, so cells outside shooting get alpha 180
			// whether they are selected or not.
			if (context.outsideShooting)
				context.foreground = ColorUtils.withAlpha(context.foreground, 180);
		}
		
		// With the flag set, only the background and focus painting above happen, though
		// context.foreground is still updated.
		if (!paintOnlyBackgroundsForMilkEffect) {
			// paint category colors			
			if (!context.isUnfoldedSelected && context.categoryColumn != null && ColumnActions.isCategoryShownInGrid(context.document, context.categoryColumn) && !context.categoryColumn.singleSelect) {
				ColumnLinesRenderer.INSTANCE.paint(g, value, context);
			}
			// paint text
			if (value != null) {
				if (context.column instanceof CategoryColumn)
					CategoryCellRenderer.INSTANCE.paint(g, value, context);
				else if (context.column instanceof TagColumn)
					TagIconPainter.instance.paint(g, value, context);
				else {
					if (context.textColumn != null) {
						// The bold font is stored in context.font, so TextPainter measures and
						// draws with it.
						if(context.textColumn.isSceneNr)
							context.font = context.font.deriveFont(Font.BOLD);
					}
					TextPainter.instance.paint(g, value, context);
				}
			}
			
			// This runs even for null values and paints on top of everything else.
			HighlightPainter.INSTANCE.paint(g, value, context);		
		}
	}

}
