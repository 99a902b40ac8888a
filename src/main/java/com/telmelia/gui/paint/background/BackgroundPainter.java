/*
 * Fills the whole cell with the strip renderer's background colour. On synopsis rows marked with a
 * fixed date, it also draws a dotted line down the cell's middle.
 */
package com.telmelia.gui.paint.background;

import com.telmelia.gui.maintable.StripCell;

import java.awt.Color;
import java.awt.Graphics2D;

public class BackgroundPainter {

    public static BackgroundPainter instance = new BackgroundPainter();

    public void paint(Graphics2D g, Object value, StripCell context) {
        g.setColor(context.table.getStripRenderer().getBackgroundColor());
        g.fillRect(0, 0, context.width, context.height);

        // Dotted vertical line through the middle of the cell
        if(context.isSynopsis && context.rowStrip.fixedDateMarker) {
            g.setColor(Color.black);
            // Dots are 2 pixels wide and spaced every 4 pixels from y 5 while a full step still
            // fits, so a 20-pixel cell gets dots at 5, 9 and 13.
            for(int i = 5; i + 4 < context.height; i = i+4) {
                g.fillOval(context.width / 2 - 1, i - 1, 2, 2);
            }
        }
    }
}
