/*
 * Paints bubbles in the FilmObjectStripEvent default colour: at full strength when active,
 * otherwise mixed with white using a factor of 0.7. Highlighted bubbles also get a 1.5-pixel
 * border in the BlockingTimesCalendar background colour. paintHandles has an empty body, so no
 * handles are drawn, and the composite is restored to opaque after each shape.
 */
package com.telmelia.gui.calendar.bubble;

import com.telmelia.calendarevents.FilmObjectStripEvent;
import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.view.render.BubbleRenderer;
import com.selrenix.rest.mfdata.calendar.BlockingTimesCalendar;
import com.selrenix.tools.gui.ColorUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

public class SelectedBubbleRenderer extends BubbleRenderer {

    public void drawBubble(final Graphics2D g, final Bubble bubble,
                    final boolean showText, final boolean showAsAsync,
                    final boolean active, final boolean isResizing, final boolean isDragging,
                    final boolean placing, final boolean removing, final boolean miniFontRetina) {
    }

    @Override
    protected void paintHandles(Graphics2D g, final Bubble bubble, final boolean showHandles,
            final boolean active, final boolean isResizing, final boolean isDragging,
            final boolean placing, final boolean removing, final boolean miniFontRetina) {
    }

    protected void paintShape(final Graphics2D g, final Bubble bubble, final boolean mini,
            final boolean active, final boolean isResizing, final boolean isDragging,
            final boolean placing, final boolean removing) {
        
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(defaultStroke);
        // The active state picks the plain colour, and any inactive bubble gets the white-mixed
        // tone.
        if (active) {
            g.setColor(FilmObjectStripEvent.DEFAULT_COLOR);
        } else {
            g.setColor(ColorUtils.mix(Color.white, 
                    FilmObjectStripEvent.DEFAULT_COLOR, 0.7f));
        }
        // The composite is applied after the colour and before the fill, so any alpha from the
        // base renderer affects the fill and the border.
        applyComposite(g, bubble, mini, active, isResizing, isDragging, placing, removing);
        final Shape shape = bubble.getShape();
        g.fill(shape);
        // Only highlighted bubbles get the thicker border; others are left as a plain fill.
        if (bubble.isHighlighted()) {
            g.setColor(BlockingTimesCalendar.BG_COLOR);
            g.setStroke(new BasicStroke(1.5f));
            g.draw(shape);
        }
        // Restoring full opacity keeps this bubble's alpha from carrying over into later painting.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
    }
}
