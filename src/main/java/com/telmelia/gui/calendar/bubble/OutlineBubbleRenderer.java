/*
 * Renders DayBreakEvent bubbles as a dark gray filled shape with a thin light gray outline, and
 * the outline is dashed for entire-day events. The bubble's event is cast to DayBreakEvent, so any
 * other event type fails here.
 */
package com.telmelia.gui.calendar.bubble;

import com.telmelia.calendarevents.DayBreakEvent;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.view.render.BubbleRenderer;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

public class OutlineBubbleRenderer extends BubbleRenderer {

    protected void paintShape(final Graphics2D g, final Bubble bubble, final boolean mini,
            final boolean active, final boolean isResizing, final boolean isDragging,
            final boolean placing, final boolean removing) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(defaultStroke);
        final Color lighterCol = Color.white;
        g.setColor(ColorUtils.gray(65));
        // The composite is applied after the fill colour is chosen, so it governs both the fill
        // and the outline.
        applyComposite(g, bubble, mini, active, isResizing, isDragging, placing, removing);
        final Shape shape = bubble.getShape();
        if (((DayBreakEvent)bubble.getEvent()).isEntireDay()) {
            // The half-pixel dashed stroke draws 2 units and leaves 3 units blank for entire-day
            // events; other events get a solid half-pixel line.
            g.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 
                    0.0f, new float[]{2f,3f}, 0.0f));
        } else {
            g.setStroke(new BasicStroke(0.5f));
        }
        g.fill(shape);
        g.setColor(ColorUtils.gray(230));
        g.draw(shape);
        // The composite is reset to opaque so later painting with the same Graphics is not
        // affected by the bubble's alpha.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
    }
}
