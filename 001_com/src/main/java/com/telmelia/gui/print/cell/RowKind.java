package com.telmelia.gui.print.cell;

/**
 * Kinds of rows on the print layout
 */
public enum RowKind {
    TABLE_HEADER,
    LAYOUT_HEADER,
    LAYOUT_ROW,
	BOTTOM_ROW;
}
