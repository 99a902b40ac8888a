// Stand-in for an outside library that no registry serves (drawing.text.util): written from this project's callers.
package drawing.text.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws text into a box: words wrapped at the box width onto at most maxLines lines, the first
 * baseline at y; with ellipsis, text that does not fit ends in "…". Drawing is clipped to the box.
 */
public class TextPainter {

    public static void drawText(String text, Graphics g, int x, int y, int width, int height, Font font, Color color,
            int maxLines, boolean ellipsis) {
        if (text == null || text.isEmpty() || width <= 0) return;
        Graphics g2 = g.create();
        try {
            if (font != null) g2.setFont(font);
            if (color != null) g2.setColor(color);
            FontMetrics fm = g2.getFontMetrics();
            List<String> lines = wrap(text, fm, width, Math.max(1, maxLines), ellipsis);
            int top = y - fm.getAscent();
            g2.clipRect(x, top, width, Math.max(height, fm.getHeight()));
            for (int i = 0; i < lines.size(); i++) g2.drawString(lines.get(i), x, y + i * fm.getHeight());
        } finally {
            g2.dispose();
        }
    }

    static List<String> wrap(String text, FontMetrics fm, int width, int maxLines, boolean ellipsis) {
        List<String> lines = new ArrayList<>();
        String rest = text.replace('\n', ' ').trim();
        while (!rest.isEmpty() && lines.size() < maxLines) {
            if (fm.stringWidth(rest) <= width) {
                lines.add(rest);
                rest = "";
                break;
            }
            int cut = rest.length();
            while (cut > 1 && fm.stringWidth(rest.substring(0, cut)) > width) cut--;
            int space = rest.lastIndexOf(' ', cut);
            if (space > 0 && lines.size() < maxLines - 1) cut = space;
            lines.add(rest.substring(0, cut).trim());
            rest = rest.substring(cut).trim();
        }
        if (!rest.isEmpty() && ellipsis && !lines.isEmpty()) {
            int last = lines.size() - 1;
            String l = lines.get(last);
            while (!l.isEmpty() && fm.stringWidth(l + "\u2026") > width) l = l.substring(0, l.length() - 1);
            lines.set(last, l + "\u2026");
        }
        return lines;
    }
}
