/*
 * Checks CyclicGradientPaint by filling a 200 by 200 image with it and reading pixels back. The
 * three cases are a vertical white-to-black ramp with noise, a noiseless horizontal ramp whose end
 * points are given right to left, and a red ramp whose alpha falls. Each test builds its own paint
 * and image through fill, so nothing is shared between tests.
 */
package com.selrenix.GUITools.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** The noisy gradient of GradientDemo (headless-safe). */
public class CyclicGradientPaintTest {

    /**
     * Paints the whole 200 by 200 image of the given type with the paint; the Graphics2D is
     * disposed before the image is returned.
     */
    private static BufferedImage fill(Paint paint, int type) {
        BufferedImage image = new BufferedImage(200, 200, type);
        Graphics2D g = image.createGraphics();
        g.setPaint(paint);
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        return image;
    }

    /**
     * Passes when actual lies within by of expected, both ends included; the message names all
     * three numbers.
     */
    private static void assertNear(int expected, int actual, int by) {
        assertTrue(actual + " is not within " + by + " of " + expected, Math.abs(expected - actual) <= by);
    }

    @Test(timeout = 60000)
    public void fillsTheDemosRampWithNoiseOfHalfTheGivenSteps() {
        // white at the top to black at 200, as the demo paints its 200 pixel high window
        BufferedImage image = fill(new CyclicGradientPaint(0, 0, Color.white, 0, 200, Color.black, 10), BufferedImage.TYPE_INT_RGB);
        // Stays false unless some sampled pixel differs from the pixel at x = 0 in its row; a ramp
        // that changes only with y would be constant along a row.
        boolean noisy = false;
        for (int y = 0; y < 200; y += 10)
            for (int x = 0; x < 200; x += 7) {
                int rgb = image.getRGB(x, y);
                int blue = rgb & 0xff;
                // Blue falls by 256 over 200 rows: at y = 100 it is expected near 255 - 25600 /
                // 200 = 127, so 122 to 132 passes; the tolerance of 5 is half the 10 noise steps
                // given to the paint.
                assertNear(255 - y * 256 / 200, blue, 5);
                // Red must equal blue, so the noise keeps the pixel grey instead of moving the
                // channels apart.
                assertEquals(blue, (rgb >> 16) & 0xff);
                noisy |= blue != (image.getRGB(0, y) & 0xff);
            }
        assertTrue(noisy);
        // Two opaque end colours make an opaque paint.
        assertEquals(Transparency.OPAQUE, new CyclicGradientPaint(0, 0, Color.white, 0, 200, Color.black, 10).getTransparency());
    }

    @Test(timeout = 60000)
    public void withoutNoiseTheRampIsExactAndHeldBeyondItsEnds() {
        // from x = 150 back to x = 50: the end points are swapped so the ramp runs to the right
        BufferedImage image = fill(new CyclicGradientPaint(150, 0, Color.black, 50, 0, Color.white, 0), BufferedImage.TYPE_INT_RGB);
        // The ramp is held white left of x = 50 and black right of x = 150; at x = 100, halfway
        // along, 255 and 0 meet at 0x7f = 127.
        assertEquals(0xffffff, image.getRGB(10, 5) & 0xffffff);
        assertEquals(0xffffff, image.getRGB(50, 5) & 0xffffff);
        assertEquals(0x7f7f7f, image.getRGB(100, 5) & 0xffffff);
        assertEquals(0, image.getRGB(150, 5) & 0xffffff);
        assertEquals(0, image.getRGB(199, 199) & 0xffffff);
    }

    @Test(timeout = 60000)
    public void translucentColoursRampTheirAlphaToo() {
        Paint paint = new CyclicGradientPaint(0, 0, new Color(255, 0, 0, 255), 0, 200, new Color(255, 0, 0, 55), 0);
        assertEquals(Transparency.TRANSLUCENT, paint.getTransparency());
        BufferedImage image = fill(paint, BufferedImage.TYPE_INT_ARGB);
        // Alpha runs from 255 at the top to 55 at y = 200, so y = 100 gives (255 + 55) / 2 = 155,
        // while the colour channels stay pure red.
        assertEquals(255, image.getRGB(5, 0) >>> 24);
        assertEquals(155, image.getRGB(5, 100) >>> 24);
        assertEquals(0xff0000, image.getRGB(5, 100) & 0xffffff);
    }
}
