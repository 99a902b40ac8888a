/*
 * Holds a cell's value and an optional off-screen RGB image without alpha; the image stays absent
 * until createBufferedImage is called, and each call replaces the previous one.
 */
package table;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class CCell {

    private Object value;

    private BufferedImage image = null;

    public CCell () {}

    public BufferedImage getImage() {
        return this.image;
    }

    public void createBufferedImage (final int width, final int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    public Graphics getGraphics() {
        // Before any image exists this returns null instead of throwing.
        try {
            return this.image.getGraphics();
        }
        catch (NullPointerException ex) {
            return null;
        }
    }

    public Object getValue () {
        return this.value;
    }

    public void setValue (final Object value) {
        this.value = value;
    }
}
