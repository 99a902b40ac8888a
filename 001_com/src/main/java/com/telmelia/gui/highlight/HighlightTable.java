package com.telmelia.gui.highlight;

import com.selrenix.xtable.xtable.XTable;

public class HighlightTable extends XTable {
	/**
	 * One width per column, so the table has two columns.
	 */
	public static final int[]					COLUMN_WIDTHS	= new int[] { 250, 20 };
	public static final int						ROW_HEIGHT		= 25;
	private HighlightPreview					preview;

	public HighlightTable(HighlightPreview preview) {
		this.preview = preview;
	}

}
