/*
 * Two constants, each holding a localization key; toString looks the key up on every call, so any
 * display shows the translated text.
 */
package com.telmelia.gui.importdiff.options;

import com.selrenix.rest.i18n.Localizer;

public enum ContactSourceSide
{
    FROM_LEFT("KontakteDerFilmobjekteAusLinkerDatei"),
    FROM_RIGHT("KontakteDerFilmobjekteAusRechterDatei");
    
    String label;
    
    private ContactSourceSide(String label)
    {
        this.label = label;
    }
    
    @Override
    public String toString()
    {
        return Localizer.localize(label);
    }
    
}
