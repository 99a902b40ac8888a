/*
 * Draws the column header row: a faint vertical divider after each column title, placed by summing
 * title widths, then hands drawing of the titles themselves to ColumnRenderer.
 */
package com.telmelia.gui.render.separators;

import com.telmelia.gui.board.CellContext;
import com.selrenix.tools.ColorHex;
import com.selrenix.tools.ColorUtils;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class SeparatorRenderer
{
    public static final Color   LINE_COLOR = new Color(222, 222, 222);
    public static SeparatorRenderer INSTANCE = new SeparatorRenderer();

    public void render(Graphics2D g2, Object value, CellContext p)
    {
        // Dividers use the cell's colour at alpha 40 out of 255.
        g2.setColor(ColorUtils.withAlpha(p.color, 40));
        // The index is inclusive, so the loop draws one divider per column up to and including it.
        int lastColumn = ColumnRenderer.INSTANCE.lastColumnIndex(p.layout, p.dataSource.cat);
        int left = ColumnRenderer.INSETS.left;
        FontMetrics fontMetrics = ColorHex.getFontMetrics(p.font);
        // one vertical divider after each column title
        for (int i = 0; i <= lastColumn; ++i)
        {
            String text = p.dataSource.cat.getFromCachedFOList(i).prefix;
            int textWidth = fontMetrics.stringWidth(text);
            ColumnRenderer columnRenderer = ColumnRenderer.INSTANCE;
            // Each divider sits 15 pixels past its title and positions accumulate; with a left
            // inset of 4 and titles 30 and 20 wide, dividers fall at 49 and 84.
            left += textWidth + 15;
            g2.drawLine(left, 0, left, p.height);
        }
        // Titles are drawn after the dividers, so they sit on top of them.
        ColumnRenderer.INSTANCE.render(g2, p);
    }
}
