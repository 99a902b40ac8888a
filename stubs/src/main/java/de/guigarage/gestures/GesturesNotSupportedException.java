// Stand-in for an outside library that no registry serves (de.guigarage.gestures): written from this project's callers.
package de.guigarage.gestures;

/** Trackpad gestures are not available on this system. */
public class GesturesNotSupportedException extends Exception {

    public GesturesNotSupportedException(String message) {
        super(message);
    }
}
