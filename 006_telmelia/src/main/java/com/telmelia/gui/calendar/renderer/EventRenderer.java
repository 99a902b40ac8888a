/*
 * Paints calendar board events as filled shapes with a thin outline. paintItem runs the
 * base-drawing step, fills each shape in a fixed palette shade, then outlines it in another fixed
 * shade. The outline uses a dashed 0.5 stroke for all-day events and a solid 0.5 stroke otherwise.
 */
package com.telmelia.gui.calendar.renderer;

import com.telmelia.calendar.BoardEvent;
import com.selrenix.rest.gui.gantt.objects.ObjectDimension;
import com.selrenix.rest.gui.gantt.objects.renderer.DefaultObjectRenderer;
import com.selrenix.tools.colors.ColorPalette;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;

public class EventRenderer extends DefaultObjectRenderer {
            
    protected void paintItem(Graphics2D g2,
			ObjectDimension objectDimension, boolean actual, boolean current, boolean allocated, boolean relatedAllocated, boolean filtered, boolean reset) {
		// Alles auf AntiAliased, klar!
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(DEFAULT_STROKE);

		Color paintColor = Color.white;
		
		g2.setColor(ColorPalette.getShade(65));
		
		drawBase(g2, objectDimension, actual, current, allocated, relatedAllocated, filtered, reset);

		Shape objectShape = objectDimension.getShape();

		// The event behind every object given to this renderer must be a BoardEvent; any other
		// type throws ClassCastException here.
		BoardEvent boardEvent = (BoardEvent)objectDimension.getEvent();
		// The stroke chosen here affects only the outline drawn after the fill; the dash pattern
		// draws 2 units and leaves 3 blank.
		if(boardEvent.isEntireDay()){
			// Für ganztägige Objekte einen Dash Pattern verwenden
			Stroke dash = new BasicStroke(0.5f, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_ROUND, 0f, new float[] { 2f, 3f }, 0f);
			g2.setStroke(dash);
		}
		else {
			g2.setStroke(new BasicStroke(0.5f));
		}
		g2.fill(objectShape);
		// ---------------------------------------------------------------------
		// Objekt-Umrandung zeichnen
		// ---------------------------------------------------------------------

		g2.setColor(ColorPalette.getShade(230));
		
		g2.draw(objectShape);

		// Alpha wieder auf 1.0
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				1.0f));
	}	
}
