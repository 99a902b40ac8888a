/*
 * Paints unit break strip backgrounds from two prepared images, one normal and one grayed for
 * strips outside the shooting period, and overlays the selection when the cell is selected. bind
 * draws both images 1000 pixels wide, at the scene strip height taken from the window's size
 * cache. paint calls bind again whenever the cell height differs from either image. bind must have
 * run once before the first paint, since paint reads both images.
 */
package com.telmelia.gui.paint.cell;

import com.telmelia.ResourceConfig;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cellpaint.CellPainter;
import com.telmelia.gui.cellpaint.StripPainter;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class StripBackground implements CellPainter {

    public BufferedImage normalImage;
    public BufferedImage grayImage;

    @Override
    public void paint(Graphics2D g, Object value, StripCell context) {
        // The images have to be updated if the height of the strip has changed.
        if(context.height != normalImage.getHeight() || context.height != grayImage.getHeight()) {
            bind(context.document, context.table.getFuzWindow());
        }
        if(context.outsideShooting) {
            g.drawImage(grayImage, 0, 0, null);
        }
        else {
            g.drawImage(normalImage, 0, 0, null);
        }
        if(context.isSelected) {
            StripPainter.paintSelection(g, context);
        }
    }

    @Override
    public void bind(FuzDocument doc, FuzWindow fuzWindow) {
        int rowHeight = fuzWindow.stripSizeCache.getStripSizes().sceneSize;
        normalImage = new BufferedImage(1000, rowHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)normalImage.getGraphics();
        // Second image, used outside the shooting period
        grayImage = new BufferedImage(1000, rowHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g_gray = (Graphics2D)grayImage.getGraphics();

        // Background
        int w = normalImage.getWidth();
        int h = normalImage.getHeight();

        // The normal image is a flat gradient of the mood's unit break background colour.
        Color bgColor = doc.content.prefs.moodPrefs.bgUnitBreak;

        fillBackground(g, bgColor, w, h);

        g_gray.setColor(ResourceConfig.colorPalette.getColor("OutOfShootingPeriodBackground"));
        g_gray.fillRect(0, 0, grayImage.getWidth(), grayImage.getHeight());

        // The gray image lays that colour, at alpha 120 of 255 with a slight 0.02 gradient, over
        // the out-of-period colour, so the mood colour shows through faded.
        bgColor = ColorUtils.withAlpha(bgColor, 120);

        ColorUtils.fillGradient(g_gray, w, h, bgColor, 0.02f);

        // Both graphics contexts are released once the images are drawn.
        g_gray.dispose();
        g.dispose();
    }

    public static void fillBackground(Graphics2D g, Color color, int widht, int height) {
        ColorUtils.fillGradient(g, widht, height, color, 0.0f);
    }
}
