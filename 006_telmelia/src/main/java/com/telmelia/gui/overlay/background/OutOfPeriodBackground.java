/*
 * Paints a strip's background by copying one of two cached 1000-pixel-wide images, then optionally
 * draws the strip overlay on top. One image is a gradient in the preferences' unit-break color;
 * the other layers a translucent version of it over a registry color. paint rebuilds both images
 * through prepare whenever the strip height differs from either cached height. Because paint reads
 * those heights, prepare must run before the first paint.
 */
package com.telmelia.gui.overlay.background;

import com.telmelia.IconRegistry;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.paint.BackgroundPainter;
import com.telmelia.gui.paint.StripPainter;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.selrenix.tools.PaintTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class OutOfPeriodBackground implements BackgroundPainter {

    public BufferedImage image;
    public BufferedImage altImage;

    public OutOfPeriodBackground() {
    }

    @Override
    public void paint(Graphics2D g, Object source, StripConflicts strip) {
        // rebuild the cached images when the strip height changed
        if (
            strip.height != image.getHeight() ||
            strip.height != altImage.getHeight()
        ) {
            // Both images are rebuilt together, taking their height from the window's board layout
            // rather than from the strip.
            prepare(strip.document, strip.context.getWindow());
        }
        if (strip.useAltImage) {
            g.drawImage( altImage, 0, 0, null);
        } else {
            g.drawImage( image, 0, 0, null);
        }
        if (strip.showOverlay) {
            StripPainter.paint(g, strip);
        }
    }

    @Override
    public void prepare(FuzDocument document, FuzWindow window) {
        int height = window.board.getLayout().stripHeight;

        // The width is fixed at 1000 pixels whatever the strip width, and drawing at the origin
        // covers only that span.
        image = new BufferedImage(1000, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g_u = (Graphics2D)image.getGraphics();

        altImage = new BufferedImage(1000, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g_a = (Graphics2D)altImage.getGraphics();

        int width = image.getWidth();
        height = image.getHeight();
        Color bgUnitBreak = document.content.prefs.moodPrefs.bgUnitBreak;
        fillBackground(g_u, bgUnitBreak, width, height);

        g_a.setColor(IconRegistry.colorRegistry.getColor("OutOfShootingPeriodBackground"));
        g_a.fillRect(0,0, altImage.getWidth(), altImage.getHeight());
        // The gradient uses the unit-break color at alpha 120 of 255, so the registry color fill
        // shows through it.
        PaintTools.gradient(g_a, width, height, PaintTools.withAlpha(bgUnitBreak, 120), .02f);
        g_a.dispose();
        g_u.dispose();
    }

    static public void fillBackground(Graphics2D g, Color  color, int w, int h) {
        PaintTools.gradient(g, w,h,color, 0);
    }
}
