/*
 * Paints blocking-time objects of a Gantt-style calendar as filled shapes. paintItem picks the
 * fill colour from the current flag, runs the base-drawing step, fills the object's shape and, if
 * its border is visible, outlines it in the blocking-times calendar background colour. Both
 * drawBase overrides here have empty bodies, so any base drawing routed to them adds nothing.
 */
package com.telmelia.gui.calendar.renderer;

import com.telmelia.calendar.FilmObjectEvent;
import com.selrenix.rest.gui.gantt.objects.ObjectDimension;
import com.selrenix.rest.gui.gantt.objects.renderer.DefaultObjectRenderer;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.tools.ColorUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

public class BlockingTimeRenderer extends DefaultObjectRenderer {

     /**
      * Empty override of the nine-flag variant, so nothing is drawn there for blocking times.
      */
     @Override
     protected void drawBase(Graphics2D g2, ObjectDimension objectDimension,
            boolean actual, boolean current, boolean allocated,
            boolean relatedAllocated, boolean filtered, boolean reset,
            boolean focused) {
    }

	public void drawBase(Graphics2D g2, ObjectDimension objectDimension,
			boolean actual, boolean current, boolean allocated,
			boolean relatedAllocated, boolean filtered, boolean reset,
			boolean focused, boolean hasFocusableComponent) {
	}

	/** {@inheritDoc} */
	protected void paintItem(Graphics2D g2, ObjectDimension objectDimension, boolean actual,
			boolean current, boolean allocated, boolean relatedAllocated,
			boolean filtered, boolean reset) {

		// Alles auf AntiAliased, klar!
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(DEFAULT_STROKE);

				
		// The current object gets the selection colour at full strength; every other object gets
		// that colour blended with white at factor 0.7.
		if(current)	{		
			g2.setColor(FilmObjectEvent.SELECTED_COLOR);
		}else {		
			g2.setColor(ColorUtils.blend(Color.white, FilmObjectEvent.SELECTED_COLOR, 0.7f));
		}
		
		// This eight-flag call goes to the inherited drawBase; the colour set above stays in
		// effect for the fill below unless that call changes it.
		drawBase(g2, objectDimension, actual, current, allocated,
				relatedAllocated, filtered, reset);

		
		Shape objectShape = objectDimension.getShape();

		g2.fill(objectShape);
		if (objectDimension.isBorderVisible()) {
			g2.setColor(BlockingTimesCalendar.BG_COLOR);
			g2.setStroke(new BasicStroke(1.5f));
			g2.draw(objectShape);
		}

		// Alpha wieder auf 1.0
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				1.0f));		
	}

}
