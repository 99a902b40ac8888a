// Stand-in for the maker's library (com.selrenix.rest.gui.image): written from this project's callers.
package com.selrenix.rest.gui.image;

public class ImagePanel {
}
