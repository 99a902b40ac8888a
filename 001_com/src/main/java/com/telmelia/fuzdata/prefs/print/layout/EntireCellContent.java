package com.telmelia.fuzdata.prefs.print.layout;

/**
 * It declares no methods, so implementing it only tags the class.
 */
public interface EntireCellContent { // Marker for content that takes up the entire cell

}
