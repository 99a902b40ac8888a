// Stand-in for the maker's library (com.selrenix.xtable.xtable.paint): written from this project's callers.
package com.selrenix.xtable.xtable.paint;

import com.selrenix.xtable.xtable.XTable;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/** Paints grid cell parts shared by composite cell renderers: the cell's outline and one line of text. */
public class GridCellPainter {
    private Object style;
    private Color lineColor = new Color(217, 217, 217);

    /** The current style of the program (kept for the painters that use it). */
    public void setStyle(Object style) {
        this.style = style;
    }

    public Object getStyle() {
        return style;
    }

    public void paintOutlines(XTable table, Graphics2D g, Object value, int row, int column, int width, int height) {
        g.setColor(lineColor);
        g.drawLine(width - 1, 0, width - 1, height - 1);
        g.drawLine(0, height - 1, width - 1, height - 1);
    }

    /** Draws the text left-aligned and vertically centred, clipped with "..." to the cell. */
    public void paintText(XTable table, Graphics2D g, String text, int row, int column, int width, int height, Color color) {
        if (text == null) return;
        g.setFont(table.getFont());
        FontMetrics fm = g.getFontMetrics();
        String s = text;
        int avail = width - 6;
        if (fm.stringWidth(s) > avail) {
            while (s.length() > 0 && fm.stringWidth(s + "...") > avail) s = s.substring(0, s.length() - 1);
            s = s + "...";
        }
        g.setColor(color);
        g.drawString(s, 3, (height - fm.getHeight()) / 2 + fm.getAscent());
    }
}
