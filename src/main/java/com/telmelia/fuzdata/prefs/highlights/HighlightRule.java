/*
 * Pairs a filter with background and foreground colours and an active flag.
 */
package com.telmelia.fuzdata.prefs.highlights;

import com.telmelia.fuzdata.Filter;
import com.selrenix.rest.data.AutoSeriFuzData;

import java.awt.Color;

public class HighlightRule extends AutoSeriFuzData {

    public boolean active;
    public Filter filter;
    public Color bgColor;
    public Color fgColor;

}
