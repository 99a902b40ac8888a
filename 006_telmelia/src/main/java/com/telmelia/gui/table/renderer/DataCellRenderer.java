package com.telmelia.gui.table.renderer;

import com.telmelia.actions.CommentTypeActions;
import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.columntext.CellValue;
import com.telmelia.gui.table.paint.print.PrintDialog;

import java.awt.Graphics2D;

public class DataCellRenderer {

	public void paint (
		Graphics2D g,
		Object value,
		StripConflicts strip
	) {
		// Value must be a non-null CellValue; its index picks the background colour.
		int index = ((CellValue)value).index;

		PrintDialog.paintBackground(
			g,
			strip,
			CommentTypeActions.colorFor (strip.colors, index),
			strip.width,
			strip.height
		);
	}

}
