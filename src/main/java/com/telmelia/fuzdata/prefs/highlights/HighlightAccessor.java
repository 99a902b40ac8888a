/*
 * Lets callers read and replace a highlight on some item, with a label.
 */
package com.telmelia.fuzdata.prefs.highlights;

public interface HighlightAccessor {

    public Highlight getHighlight();

    public void setHighlight(Highlight h);

    public String getLabel();

}
