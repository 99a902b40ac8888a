/*
 * Fills a cell area with one colour, then adds the selection painting for selected cells. The
 * colour either comes from the caller or is looked up by mood index in the source's preferences.
 */
package com.telmelia.gui.board.paint.background;

import com.telmelia.gui.board.CellContext;
import com.telmelia.gui.board.paint.Painting;

import java.awt.Color;
import java.awt.Graphics2D;

public class BackgroundPainter {
    public static void paintFill(Graphics2D g, CellContext context, Color color, int width, int height) {
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        Painting.paintFill(g, color, width, height);
        // A null context is allowed here and gives just the fill, but paint() reads context
        // directly, so it needs a non-null context.
        if (context!=null&&context.selected) {
            Painting.paint(g,context);
        }
    }

    public static void paint(Graphics2D g, Object value, CellContext context) {
        int moodIndex = context.moodProvider.getMoodIndex(context.source);
        paintFill(g, context, context.source.content.prefs.moodPrefs.bg[moodIndex], context.width, context.height);

    }
}
