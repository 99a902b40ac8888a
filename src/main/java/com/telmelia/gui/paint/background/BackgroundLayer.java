/*
 * Paints a cell's background layer by handing the call to the shared BackgroundPainter.
 */
package com.telmelia.gui.paint.background;

import com.telmelia.gui.maintable.StripCell;

import java.awt.Graphics2D;

public class BackgroundLayer {
    public static BackgroundLayer instance = new BackgroundLayer();

    public void paint(Graphics2D g, Object value, StripCell context) {
        BackgroundPainter.instance.paint(g, value, context);
    }
}
