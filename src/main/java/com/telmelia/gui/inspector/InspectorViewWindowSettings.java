package com.telmelia.gui.inspector;

import com.selrenix.rest.gui.ViewWindowSettings;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Inspector settings kept per document; visibility comes from the inherited isVisible field.
 */
public class InspectorViewWindowSettings extends ViewWindowSettings {
    
    /**
     * Whether the inspector is shown in a detached window.
     */
    public boolean detached = false;
    
    /**
     * Column width.
     */
    public int width;

    /**
     * Location and size of the detached inspector window, null until it was first closed.
     */
    public Point position;
    public Dimension size;
    
}
