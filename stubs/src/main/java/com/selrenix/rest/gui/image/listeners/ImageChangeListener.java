// Stand-in for the maker's library (com.selrenix.rest.gui.image.listeners): written from this project's callers.
package com.selrenix.rest.gui.image.listeners;

public class ImageChangeListener {
}
