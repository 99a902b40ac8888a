/*
 * REPLACE_WHEN_ID and REPLACE_ASK each wrap a localization key, and toString returns that key's
 * translation, looked up fresh on every call.
 */
package com.telmelia.gui.importdiff.options;

import com.selrenix.rest.i18n.Localizer;

public enum SceneReplaceMode
{
    REPLACE_WHEN_ID("SzenenErsetzenMitGleicherId"),
    REPLACE_ASK("SzenenErsetzenMitGleicherIdAufNachfrage");
    
    String label;
    
    private SceneReplaceMode(String label)
    {
        this.label = label;
    }
    
    @Override
    public String toString()
    {
        return Localizer.localize(label);
    }
}
