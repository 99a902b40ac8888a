// Stand-in for an outside library that no registry serves (de.guigarage.gestures): written from this project's callers.
package de.guigarage.gestures;

/** A pinch (magnification) gesture: the change of scale it asks for. */
public class GestureMagnificationEvent {

    private final float magnification;

    public GestureMagnificationEvent(float magnification) {
        this.magnification = magnification;
    }

    public float getMagnification() {
        return magnification;
    }
}
