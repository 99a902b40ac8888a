package com.telmelia.gui.overlay.background;

import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.paint.BoardBackground;
import com.telmelia.gui.paint.HighlightRenderer;
import com.telmelia.gui.paint.PainterFactory;

import java.awt.Graphics2D;

public class CompositePainter
{
	public static CompositePainter	INSTANCE	= new CompositePainter();
	public static PainterFactory FACTORY = new PainterFactory<OutOfPeriodBackground>(){
	@Override
	public OutOfPeriodBackground create() { return new OutOfPeriodBackground(); }
	};
	
	/**
	 * Paints the layers in order: the background from the factory, the board background,
	 * the highlight when there is one, and the unit break.
	 */
	public void paint(Graphics2D g, Object value, StripConflicts strip)
	{
		// Painted first so every later layer draws over it.
		FACTORY.get(strip.painterKey).paint(g, value, strip);
		
		BoardBackground.INSTANCE.paint(g, value, strip);
		
		// The highlight goes between the backgrounds and the unit break text, so the text stays on
		// top.
		if (strip.highlighted)
			((HighlightRenderer)strip.board.getHighlightRenderer()).draw(strip.board, g, value, 
			strip.rowIndex, strip.columnIndex,
			strip.columnWidth,strip.rowHeight,strip.selected, strip.highlighted);
	
		if (value!=null) UnitBreakPainter.INSTANCE.paint(g, value, strip);
	}
	}
