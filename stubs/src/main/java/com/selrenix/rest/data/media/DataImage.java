// Stand-in for the maker's library (com.selrenix.rest.data.media): written from this project's callers.
package com.selrenix.rest.data.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * An image kept inside a document (as the bytes of its file, PNG when made from an image).
 */
public class DataImage extends DataFile {

    public DataImage() {
    }

    public DataImage(byte[] file, String fileExtension) {
        super(file, fileExtension);
    }

    /** The image stored as PNG. */
    public DataImage(BufferedImage image) throws MediaException {
        super(toPng(image), "png");
    }

    public BufferedImage getImage() throws MediaException {
        if (file == null) {
            throw new MediaException("No image data");
        }
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(file));
            if (img == null) {
                throw new MediaException("Unknown image format: " + fileExtension);
            }
            return img;
        } catch (IOException ex) {
            throw new MediaException("Cannot read the image", ex);
        }
    }

    private static byte[] toPng(BufferedImage image) throws MediaException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException ex) {
            throw new MediaException("Cannot store the image", ex);
        }
    }
}
