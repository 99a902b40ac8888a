// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Where a view window was and whether it was open, kept with the document's settings: read from a
 * window (readFromWindow, saveFrom) and given back to one (applyTo). Subclasses add their windows'
 * own settings; the other method names hand on to these.
 */
public class ViewWindowSettings {

    /** Class of the window these settings are for. */
    public String forClass;
    public boolean isVisible;
    public int x, y, width, height;
    public int extendedState;

    public static ViewWindowSettings createDefault() {
        return new ViewWindowSettings();
    }

    public static ViewWindowSettings getDefault() {
        return createDefault();
    }

    /** Takes the window's class, place, size and state. */
    public void readFromWindow(Window w) {
        if (w == null) return;
        forClass = w.getClass().getName();
        isVisible = w.isVisible();
        Rectangle b = w.getBounds();
        x = b.x;
        y = b.y;
        width = b.width;
        height = b.height;
        extendedState = w instanceof Frame ? ((Frame) w).getExtendedState() : 0;
    }

    public void saveFrom(Window w) { readFromWindow(w); }

    public void loadFrom(Window w) { readFromWindow(w); }

    public void fillFrom(Window w) { readFromWindow(w); }

    public void setWindow(Window w) { readFromWindow(w); }

    /** Gives the window the stored place and size (where one was stored) and state. */
    public void applyTo(Window w) {
        if (w == null) return;
        if (width > 0 && height > 0) w.setBounds(x, y, width, height);
        if (w instanceof Frame && extendedState != 0) ((Frame) w).setExtendedState(extendedState);
    }

    public void applyWindow(Window w) { applyTo(w); }

    public void saveTo(Window w) { applyTo(w); }

    public void applyFor(Window w) { applyTo(w); }

    public void attachTo(Window w) { applyTo(w); }
}
