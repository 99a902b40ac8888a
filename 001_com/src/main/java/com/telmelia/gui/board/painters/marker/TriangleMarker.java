/*
 * Draws translucent shooting-period edge markers. A floating cell gets a line along its top edge
 * and a downward triangle there. A new cell gets a line along its bottom edge and an upward
 * triangle there. The triangles are filled only when the cell type equals TOP.
 */
package com.telmelia.gui.board.painters.marker;

import com.telmelia.gui.board.CellContext;
import com.selrenix.tools.ColorTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

public class TriangleMarker {

    public static TriangleMarker INSTANCE = new TriangleMarker();
    public static final int TRIANGLE_HEIGHT = 10,
                            TRIANGLE_SIZE   = 16,
                            TOP             = 0,
                            BOTTOM          = 4;
                             

    public void paint(Graphics2D g, Object marker, CellContext context) {
        g.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        // The marker color is the mood background color at 20% opacity, so the cell content stays
        // visible underneath.
        Color c = ColorTools.withAlpha(context.project.content.prefs.moodPrefs.bgShootingPeriodMarker,
                                                             0.2f);
        g.setColor(c);
        Polygon p = new Polygon ();
        if (context.isFloat) {
            g.setColor(c);
            g.drawLine(0, TOP, context.width - 1, TOP);
            // The triangle points are (4, 0), (20, 0) and (12, 10): a triangle 16 wide and 10
            // tall, inset 4 pixels from the left.
            p.addPoint(BOTTOM, TOP);
            p.addPoint(TRIANGLE_SIZE + BOTTOM, TOP);
            p.addPoint(BOTTOM + TRIANGLE_SIZE / 2, TRIANGLE_HEIGHT - TOP);
        }
        if (context.isThisNew) {
            // These points mirror the top triangle against the bottom edge: (4, h), (20, h) and
            // (12, h - 10).
            p.addPoint(BOTTOM,                    context.height - TOP);
            p.addPoint(TRIANGLE_SIZE + BOTTOM,    context.height - TOP);
            p.addPoint(BOTTOM + TRIANGLE_SIZE / 2,    context.height - TOP - TRIANGLE_HEIGHT);
            g.drawLine(0, context.height - 1, context.width - 1, context.height - 1);
        }
        // The lines above are drawn for every type; this check only controls the triangle fill.
        if (TOP == context.type) {
            g.fillPolygon(p);
        }
    }
}
