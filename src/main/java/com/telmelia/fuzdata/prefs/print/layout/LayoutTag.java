package com.telmelia.fuzdata.prefs.print.layout;

/** Marker interface for layouts. */
public interface LayoutTag {

}
