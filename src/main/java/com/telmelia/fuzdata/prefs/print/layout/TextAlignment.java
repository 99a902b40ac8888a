/*
 * Alignments for cells: the first three horizontal, the last three vertical.
 */
package com.telmelia.fuzdata.prefs.print.layout;

public enum TextAlignment {
LEFT, CENTER, RIGHT, TOP, MIDDLE, BOTTOM;

}
