/*
 * Kinds of rows in the layout editor's table.
 */
package com.telmelia.gui.print.layouteditor.table;

public enum RowType
{
	TABLE_HEADER,
	LAYOUT_HEADER,
	LAYOUT_ROW,
	BOTTOM_ROW;
}
