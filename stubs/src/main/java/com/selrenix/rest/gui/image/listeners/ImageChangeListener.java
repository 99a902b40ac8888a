// Stand-in for the maker's library (com.selrenix.rest.gui.image.listeners): written from this project's callers.
package com.selrenix.rest.gui.image.listeners;

import java.awt.image.BufferedImage;

/** Told when the user puts another image into an image box (null when removed). */
public interface ImageChangeListener {

    void imageChanged(BufferedImage image);
}
