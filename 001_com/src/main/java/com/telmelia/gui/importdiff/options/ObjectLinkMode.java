/*
 * REPLACE_WHEN_ID_AND_NAME and REPLACE_WHEN_ID each wrap a localization key; toString translates
 * it on each call, so listed constants show localized text.
 */
package com.telmelia.gui.importdiff.options;

import com.selrenix.rest.i18n.Localizer;

public enum ObjectLinkMode
{
    REPLACE_WHEN_ID_AND_NAME("FilmobjekteVerknuepfenWennKuerzelUndNameGleich"),
    REPLACE_WHEN_ID("FilmobjekteVerknuepfenWennKuerzelGleich");
    
    String label;
    
    private ObjectLinkMode(String label)
    {
        this.label = label;
    }
    
    @Override
    public String toString()
    {
        return Localizer.localize(label);
    }
}
