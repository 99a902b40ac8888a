// Stand-in for an outside library that no registry serves (de.guigarage.gestures): written from this project's callers.
package de.guigarage.gestures;

import javax.swing.JComponent;

/**
 * Trackpad gestures of macOS for Swing components. The native gesture support is not part of the
 * Java runtime used here, so gestures are reported as not supported.
 */
public class GestureUtilities {

    public static boolean isSupported() {
        return false;
    }

    public static void registerListener(JComponent component, GestureMagnificationListener listener) throws GesturesNotSupportedException {
        throw new GesturesNotSupportedException("trackpad gestures are not supported on this system");
    }
}
