/*
 * Draws a strip cell's unit break label and, in one case, highlights part of it. When the value is
 * a String, the text is drawn vertically centered in the cell's current color and font. If the
 * strip's connected day break starts too early because of rest times, the formatted range is found
 * inside the formatted start label, and its part before the dash is highlighted.
 */
package com.telmelia.gui.overlay.background;

import com.telmelia.actions.DayBreakLabels;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.gui.board3.StripConflicts;
import com.telmelia.gui.columnbalance.ColumnWidthBalancer;
import com.selrenix.rest.gui.render.text.highlight.TextHighlighter;
import com.selrenix.tools.ColorUtils;
import graphics.text.render.TextPainter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class UnitBreakPainter
{
	public static UnitBreakPainter				INSTANCE					= new UnitBreakPainter();
	
	/**
	 * Paints the unit break text and, when the connected day break starts too early
	 * because of rest times, highlights its start time inside that text.
	 */
	public void paint(Graphics2D g, Object value, StripConflicts strip)
	{
	// A null value draws nothing and leaves the graphics state untouched.
	if (value==null) return;
		Color fgColor;
		if (!strip.selected)
			fgColor = strip.document.content.prefs.moodPrefs.fgUnitBreak;
		else fgColor= Color.white;
		
		// Dimming applies after the selection choice, so selected white text is dimmed too.
		if (strip.dimmed) fgColor = ColorUtils.adjustBrightness(fgColor, 180);
		g.setColor(fgColor);
		g.setFont(strip.breakFont);
		final FontMetrics fm = g.getFontMetrics(strip.breakFont);
		
		// This centers the text block and yields its baseline; for example, with rowHeight 20,
		// height 14 and ascent 11, the baseline is 3 + 11 = 14.
		final int textBL = (strip.rowHeight - fm.getHeight()) / 2 + fm.getAscent();
		
		if (value instanceof String)
		{
		final String text		= (String)value;
		final int textWidth		= fm.stringWidth(text);
		int outerLeft	= strip.bounds.left;
		
		if (strip.columnIndex==0) outerLeft+=2;
		final Composite unitBreakComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
		g.setComposite(unitBreakComposite);
		
		if (text != null && text.length() > 0)
		{
			TextPainter.drawText(text, g, outerLeft, textBL, strip.columnWidth, strip.rowHeight, strip.breakFont, fgColor, 1, true);
			
		final ColumnWidthBalancer balancer = strip.board.getColumnWidthBalancer();
		VirtualUnitBreak b = strip.unitBreak;
			if (b!=null)
			{
			 // Only in the matching column: mark the start time the rest times pushed too early.
			 if ((b.connectedDayBreak.cachedStartsTooEarlyBecauseOfRestTimes)
			 && balancer.getColumnCount() == strip.columnIndex)
			{
			 String jammedAtFull = DayBreakLabels.formatStart(b, true, balancer.getFormatter(), false, true, false, true, strip.document.content.prefs.timeZone, strip.document.content.prefs.unitPrefs, false,false,  true, false);
			final String m = DayBreakLabels.formatRange(b, strip.document.content.prefs.timeZone);

			// This is the character offset of the range inside the full label; -1 skips the
			// highlight.
			final int startTime = jammedAtFull.indexOf(m);
			
				if (startTime>=0)
				{
					final String timk = jammedAtFull.substring(0,  startTime);
					int idx = m.indexOf("\u2013");
					// If there is no dash, or the dash is at index 0, the whole range is
					// highlighted.
					final String mt = (idx>0) ? m.substring(0,idx) : m;
					// The highlight's x is shifted by the pixel width of the label text before the
					// range, and its top sits one ascent above the baseline.
					TextHighlighter.drawHighlight(g, new Rectangle(outerLeft+fm.stringWidth(timk), textBL-fm.getAscent(), fm.stringWidth(mt), fm.getHeight()), mt, g.getFont(), true, false);
				}
			}
			}
		}
		}
	}
	
}
