package com.telmelia.gui.cellpaint;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.maintable.StripCell;

import java.awt.Graphics2D;

/**
 * A {@link CellPainter} paints a piece of a table cell described by a
 * {@link StripCell}, after being bound to a document and its window.
 */
public interface CellPainter {
	void paint(Graphics2D g, Object value, StripCell context);
	/**
	 * PainterCache calls this once, right after creating a painter and before returning it.
	 */
	void bind(FuzDocument document, FuzWindow proj);
}
