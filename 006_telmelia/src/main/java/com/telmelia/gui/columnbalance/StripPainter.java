/*
 * Paints one strip cell onto a Graphics2D in layers: a background chosen by the shared factory,
 * the board background, an optional highlight, then comment text for unselected non-null values.
 */
package com.telmelia.gui.columnbalance;

import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.paint.BoardBackground;
import com.telmelia.gui.paint.HighlightRenderer;
import com.telmelia.gui.paint.PainterFactory;

import java.awt.Graphics2D;

public class StripPainter {
	public static StripPainter INSTANCE = new StripPainter();

	/**
	 * Shared factory whose create method returns a new DayBreakPainter; paint asks it for the
	 * painter of the strip's background layer.
	 */
	public static PainterFactory FACTORY = new PainterFactory<DayBreakPainter>() {

		@Override
		public DayBreakPainter create() {
			return new DayBreakPainter();
		}
	};

	public void paint(Graphics2D g, Object value, StripConflicts conflicts, boolean isSelected) {
		FACTORY.paintBackground(conflicts.backgroundLayer).paint(g, value, conflicts);
		BoardBackground.INSTANCE.paint(g, value, conflicts);
		// The highlight is drawn after both backgrounds, so it sits on top of them.
		if (conflicts.highlighted) {
			((HighlightRenderer) conflicts.labelOwner.getHighlighter()).paint(conflicts.labelOwner, g, value, conflicts.flag, conflicts.marker, conflicts.ownerStrip, conflicts.target, conflicts.textStyle, conflicts.highlighted);
		}
		if (!isSelected && value != null) {
			CommentRenderer.INSTANCE.paint(g, value, conflicts);
		}
	}
}
