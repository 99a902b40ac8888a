/*
 * Paints one table cell in layers onto the given Graphics2D, taking all geometry, colours and
 * flags from the shared StripConflicts object. It fills the background tinted by comment type,
 * sets strip.foreground, and optionally draws a highlight through the table's renderer. Unless a
 * button is pressed, it adds comment marks and then the value, choosing among three painters.
 * BoardBackground always paints last.
 */
package com.telmelia.gui.table.renderer;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.actions.CommentTypeActions;
import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.paint.BoardBackground;
import com.telmelia.gui.paint.HighlightRenderer;
import com.telmelia.gui.table.paint.painters.CommentPainter;
import com.telmelia.gui.table.paint.painters.ObjectPainter;
import com.telmelia.gui.table.paint.print.PrintDialog;

import drawing.text.util.TextPainter;

import java.awt.Graphics2D;

import javax.swing.UIManager;

public class CellRenderer {
	
	public static CellRenderer INSTANCE = new CellRenderer();

	public void paint (
		Graphics2D g,
		Object value,
		StripConflicts strip,
		boolean buttonPressed
	) {
		{
			PrintDialog.paintBackground(
				g,
				strip,
				CommentTypeActions.colorFor (strip.colors, strip.comment.commentType),
				strip.width,
				strip.height
			);
		}

		// The colour is stored on the strip, so the direct text draw below reads it from there.
		if (!strip.isSelected)
			strip.foreground = CommentTypeActions.colorOf (strip.colors, strip.comment.commentType);
		else {
			strip.foreground = UIManager.getColor ("Table.selectionForeground");
		}		

		if (strip.highlighted)
		{
			// The table's renderer must be a HighlightRenderer, or this cast throws
			// ClassCastException.
			HighlightRenderer renderer =
				(HighlightRenderer)strip.table.getRenderer ();
			
			renderer.paintHighlight (
				strip.table,
				g,
				value,
				strip.row,
				strip.column,
				strip.width,
				strip.height,
				strip.isSelected,
				strip.highlighted
			);
		}

		// While a button is pressed, comment and value painting are skipped entirely.
		if (!buttonPressed)
		{
			// Comment marks need an editable strip, settings whose pattern matches the text,
			// multi-select and useInComments.
			if (!strip.readOnly && strip.settings != null && ColumnOperations.matches (strip.text, strip.settings)) {
				if (!strip.settings.singleSelect) {
					if (strip.settings.useInComments)
						CommentPainter.INSTANCE.paint (g, value, strip);
				}
			}
	
			if (value != null)
			{
				if (strip.settings != null)
					ObjectPainter.INSTANCE.paint (g, value, strip);
				else {
					// On this path value must be a String; the baseline is the bounds top plus the
					// font ascent.
					if (strip.data != null && strip.data.prefs.useInComments) {
						TextPainter.drawText (
							(String)value,
							g,
							strip.bounds.left,
							strip.bounds.top + strip.table.getFontMetrics (strip.font).getAscent (),
							strip.width,
							strip.height,
							strip.font,
							strip.foreground,
							1,
							true
						);
					}
					else
						TextCellRenderer.INSTANCE.paint (g, value, strip);
				}
			}
		}
		
		// This runs even when a button is pressed.
		BoardBackground.INSTANCE.paint (g, value, strip);
	}

}
