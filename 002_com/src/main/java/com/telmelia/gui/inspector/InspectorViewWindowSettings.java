package com.telmelia.gui.inspector;

import com.selrenix.rest.gui.ViewWindowSettings;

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
    
}
