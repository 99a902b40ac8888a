/*
 * Draws the vertical separators of a category column's grid, one after each visible prefix column,
 * then has CategoryCellRenderer paint the darkened prefix backdrop in the same cell.
 */
package com.telmelia.gui.category.paint;

import com.telmelia.gui.maintable.StripCell;
import com.selrenix.tools.GridBagHelper;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class ColumnLinesRenderer {

	public static ColumnLinesRenderer INSTANCE = new ColumnLinesRenderer();

	public static final Color GRID_COLOR = new Color(222, 222, 222);

	/**
	 * Draws the vertical separator lines between the grid entries, then the grid background.
	 */
	public void paint(Graphics2D g, Object value, StripCell context) {
		g.setColor(ColorUtils.darken(context.foreground, CategoryCellRenderer.DARKEN_AMOUNT));

    	int lastFOIndex = CategoryCellRenderer.INSTANCE.getLastVisibleIndex(context.managedDoc, context.categoryColumn.cat);
    	int colX = CategoryCellRenderer.PADDING.left;
		FontMetrics fm = GridBagHelper.getFontMetrics(context.font);
    	for(int i = 0; i <= lastFOIndex; i++) {
			int stringWidth = fm.stringWidth(context.categoryColumn.cat.getFilmObjectAt(i).prefix);
    		// Lines count from the padding, not from the text's half-gap offset, so with CELL_GAP
    		// 15 each line sits 7 px after its prefix and 8 px before the next.
    		colX += stringWidth + CategoryCellRenderer.INSTANCE.CELL_GAP;
    		g.drawLine(colX, 0, colX, context.height);    
    	}
    	
    	CategoryCellRenderer.INSTANCE.paintGridBackground(g, context);
		
	}

}
