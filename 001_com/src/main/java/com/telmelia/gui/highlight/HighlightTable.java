/*
 * Grid table that keeps the preview it was built for and offers public constants for two column
 * widths and one row height.
 */
package com.telmelia.gui.highlight;

import com.selrenix.table.grid.GridTable;

public class HighlightTable extends GridTable {
	public static final int[]					COLUMN_WIDTHS	= new int[] { 250, 20 };
	public static final int						ROW_HEIGHT		= 25;
	private HighlightPreview					preview;

	public HighlightTable(HighlightPreview preview) {
		this.preview = preview;
	}

}
