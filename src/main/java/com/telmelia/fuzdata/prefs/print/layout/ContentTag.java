package com.telmelia.fuzdata.prefs.print.layout;

/** Marker interface for contents. */
public interface ContentTag {

}
