// Stand-in for an outside library that no registry serves (de.guigarage.gestures): written from this project's callers.
package de.guigarage.gestures;

/** Told of pinch gestures on a component. */
public interface GestureMagnificationListener {

    void magnify(GestureMagnificationEvent event);
}
