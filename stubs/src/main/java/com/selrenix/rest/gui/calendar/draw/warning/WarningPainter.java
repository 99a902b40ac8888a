// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.draw.warning): written from this project's callers.
package com.selrenix.rest.gui.calendar.draw.warning;

import com.selrenix.rest.calendar.conflicts.CalendarColors;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;

/** Paints a warning sign (a triangle with "!") at the right of a cell, with an optional text left of it. */
public class WarningPainter {

    public static void paintWarning(Graphics2D g, Rectangle bounds, String text, Font font, boolean small, boolean selected) {
        paintWarning(g, bounds, text, font, small, selected, CalendarColors.WARNING, selected ? Color.white : Color.black, false);
    }

    public static void paintWarning(Graphics2D g, Rectangle bounds, String text, Font font, boolean small, boolean selected,
            Color signColor, Color textColor, boolean dimmed) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int size = Math.min(bounds.height - 2, small ? 12 : 16);
            if (size < 6) return;
            int x = bounds.x + bounds.width - size - 2, y = bounds.y + (bounds.height - size) / 2;
            Polygon tri = new Polygon(new int[] { x + size / 2, x + size, x }, new int[] { y, y + size, y + size }, 3);
            Color c = signColor == null ? CalendarColors.WARNING : signColor;
            g2.setColor(dimmed ? new Color(c.getRed(), c.getGreen(), c.getBlue(), 110) : c);
            g2.fill(tri);
            g2.setColor(Color.black);
            g2.setFont((font == null ? g2.getFont() : font).deriveFont(Font.BOLD, size * 0.7f));
            g2.drawString("!", x + size / 2 - g2.getFontMetrics().stringWidth("!") / 2, y + size - 2);
            if (text != null && !text.isEmpty()) {
                g2.setFont(font == null ? g2.getFont() : font);
                g2.setColor(textColor == null ? Color.black : textColor);
                g2.clipRect(bounds.x, bounds.y, Math.max(0, x - bounds.x - 2), bounds.height);
                g2.drawString(text, bounds.x + 2, bounds.y + (bounds.height + g2.getFontMetrics().getAscent()) / 2 - 1);
            }
        } finally {
            g2.dispose();
        }
    }
}
