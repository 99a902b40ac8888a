/*
 * Fills a table strip cell with a background colour chosen from the comment type held in the
 * cell's value.
 */
package com.telmelia.gui.table.renderer;

import com.telmelia.actions.CommentTypeActions;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.gui.cell.CommentValue;
import com.telmelia.gui.maintable.cellpaint.content.BackgroundPainter;

import java.awt.Graphics2D;

public class DataCellRenderer {

	public void paint (
		Graphics2D g,
		Object value,
		StripCell strip
	) {
		// Value must be a non-null CellValue; its index picks the background colour.
		int index = ((CommentValue)value).commentType;

		// The colour lookup takes the strip's managed document along with the type index, and the
		// fill spans the strip's full width and height.
		BackgroundPainter.paintBackground(
			g,
			strip,
			CommentTypeActions.getCommentTypeBgColor (strip.managedDoc, index),
			strip.width,
			strip.height
		);
	}

}
