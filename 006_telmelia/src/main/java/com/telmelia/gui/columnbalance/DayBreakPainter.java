/*
 * Paints a day break strip's background by repeating a cached tile, 300 pixels wide and filled
 * with the day break background color, across the strip width. The tile is rebuilt whenever it is
 * missing or its height differs from the strip's. Fixed-date day breaks can also get a dotted
 * vertical line down the middle. The overlay, if shown, is painted last, over everything else.
 */
package com.telmelia.gui.columnbalance;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.paint.BackgroundPainter;
import com.telmelia.gui.paint.StripPainter;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.tools.GraphicsUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Paints the background of a day break strip.
 */
public class DayBreakPainter implements BackgroundPainter {
    /**
     * Null until the first prepare. Its height comes from the board metrics, not from the strip
     * passed to paint.
     */
    public BufferedImage cachedImage;


    @Override
    public void paint(Graphics2D g, Object context, StripConflicts info) {
        if (cachedImage == null || cachedImage.getHeight() != info.stripHeight) {
            prepare(info.document, info.stripView.getOwner());
        }

        if ((info.startDay != null && info.startDay.hasFixedDate) ||
                (info.dayBreak != null && info.dayBreak.getFirstUnitDayBreak().hasFixedDate)) {
            Image image = cachedImage;

            // Tiles run from x = 0 in 300-pixel steps. A 700-pixel strip gets tiles at 0, 300 and
            // 600, and the last one reaches past the strip edge.
            for (int x = 0; x < info.stripWidth; x += image.getWidth(null)) {
                g.drawImage(image, x, 0, null);
            }

            if (info.showDots) {
                g.setColor(Color.black);

                // Dots are 2×2 pixels, one every 4 pixels from y = 5, while y+4 is below the
                // height. A 20-pixel strip gets dots at y = 5, 9 and 13.
                for (int y = 5; y + 4 < info.stripHeight ; y += 4) {
                    g.fillOval(info.stripWidth / 2 - 1, y - 1, 2, 2);
                }
            }
        }
        else {
            Image image = cachedImage;

            for (int x = 0; x < info.stripWidth; x += image.getWidth(null)) {
                g.drawImage(image, x, 0, null);
            }
        }

        if (info.showOverlay) {
            StripPainter.paintOverlay(g, info);
        }
    }


    public static void fillBackground(Graphics2D g,
                                      Color background, int width, int height) {
        GraphicsUtils.paintRect(g, new Rectangle(0, 0, width, height),
                background, 1);
    }


    @Override
    public void prepare(FuzDocument document, DocumentWindow owner) {
        // The tile height comes from the owning window's board metrics.
        int stripHeight = owner.stripBoard.getMetrics().stripHeight;

        // fixed-width tile, repeated across the strip width when painting
        cachedImage = new BufferedImage(300, stripHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D bg = (Graphics2D) cachedImage.getGraphics();

        fillBackground(bg,
                document.content.prefs.moodPrefs.bgDayBreak, cachedImage.getWidth(), cachedImage.getHeight());

        bg.dispose();
    }
}
