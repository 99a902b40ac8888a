/*
 * Paints day-break backgrounds by repeating a cached 300-pixel tile, filled with the day-break
 * background colour, across the cell. The tile is rebuilt through bind when it is missing or its
 * height differs from the cell height. Fixed-date day breaks in synopsis cells get a column of
 * small black dots down the centre. Selected cells get the selection painted on top.
 */
package com.telmelia.gui.render.daybreak;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cellpaint.CellPainter;
import com.telmelia.gui.cellpaint.StripPainter;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

public class DayBreakTileRenderer implements CellPainter {

    public BufferedImage tile;

    @Override
    public void paint(Graphics2D g, Object value, StripCell context) {
        // The tile height comes from the strip size cache's break size, so if that differs from
        // the cell height, the tile is rebuilt on every paint.
        if (tile == null || tile.getHeight() != context.height)
            bind(context.document, context.table.getFuzWindow());

        if ((context.dayBreak != null && context.dayBreak.hasFixedDate)
                || (context.spacerStrip != null && context.spacerStrip.getFirstDayBreak().hasFixedDate)) {
            int x;
            Image img = tile;
            for (x = 0; x < context.width; x += img.getWidth(null))
                g.drawImage(img, x, 0, null);
            if (context.isSynopsis) {
                g.setColor(Color.black);
                // Dots start at y = 5 and step by 4 while y + 4 stays below the height. For a
                // height of 20, they fall at y = 5, 9 and 13, each a 2-pixel oval drawn from y - 1
                // around the cell's middle x.
                int y = 5;
                while (y + 4 < context.height) {
                    g.fillOval((context.width / 2) - 1, y - 1, 2, 2);
                    y += 4;
                }
            }
        } else {
            int x;
            Image img = tile;
            for (x = 0; x < context.width; x += img.getWidth(null))
                g.drawImage(img, x, 0, null);
        }

        if (context.isSelected)
            StripPainter.paintSelection(g, context);
    }

    public static void fillBackground(Graphics2D g, Color bgColor, int width, int height) {
        ColorUtils.fillRect(g, new Rectangle(0, 0, width, height), bgColor, Transparency.OPAQUE);
    }


    @Override
    public void bind(FuzDocument doc, FuzWindow fuzWindow) {
        int rowHeight = fuzWindow.stripSizeCache.getStripSizes().breakSize;
        // Tiles are 300 pixels wide; paint repeats them every 300 pixels until the cell width is
        // covered.
        tile = new BufferedImage(300, rowHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D) tile.getGraphics();
        fillBackground(g, doc.content.prefs.moodPrefs.bgDayBreak, tile.getWidth(), tile.getHeight());
        g.dispose();
    }
}
