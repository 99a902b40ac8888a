// Stand-in for the maker's library (com.selrenix.rest.gui.calendar.view.render): written from this project's callers.
package com.selrenix.rest.gui.calendar.view.render;

import com.selrenix.rest.gui.calendar.draw.warning.WarningPainter;
import com.selrenix.rest.gui.calendar.view.Bubble;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Paints a bubble: its shape filled in the event's colour (paintShape), its text (drawBubble), a
 * warning sign where it clashes with other times, and the resize handles of a selected bubble.
 * Subclasses change the composite, the shape, the text, the handles or the whole painting.
 */
public class BubbleRenderer {

    protected Stroke defaultStroke = new BasicStroke(1f);

    public void paintBubble(Graphics2D g, Bubble bubble, boolean mini, boolean showAsAsync, boolean active,
            boolean isResizing, boolean isDragging, boolean placing, boolean removing) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            applyComposite(g2, bubble, mini, showAsAsync, active, isResizing, isDragging, placing, removing);
            paintShape(g2, bubble, mini, active, isResizing, isDragging, placing, removing);
            drawBubble(g2, bubble, !mini, showAsAsync, active, isResizing, isDragging, placing, removing, mini);
            if (bubble.isOverlapped() || !bubble.getConflicts().isEmpty())
                WarningPainter.paintWarning(g2, bubble.getBounds(), null, null, true, false);
        } finally {
            g2.dispose();
        }
        paintHandles(g, bubble, active, active, isResizing, isDragging, placing, removing, mini);
    }

    /** Fills the bubble's shape in the event's colour and outlines it a little darker. */
    protected void paintShape(Graphics2D g, Bubble bubble, boolean mini, boolean active, boolean isResizing,
            boolean isDragging, boolean placing, boolean removing) {
        applyComposite(g, bubble, mini, active, isResizing, isDragging, placing, removing);
        Shape shape = bubble.getShape();
        Color c = bubble.getEvent() == null ? Color.gray : bubble.getEvent().getColor();
        g.setColor(c == null ? Color.gray : c);
        g.fill(shape);
        g.setStroke(defaultStroke);
        g.setColor(c == null ? Color.darkGray : c.darker());
        g.draw(shape);
    }

    /** Writes the event's title into the bubble's text area when showText is set. */
    public void drawBubble(Graphics2D g, Bubble bubble, boolean showText, boolean showAsAsync, boolean active,
            boolean isResizing, boolean isDragging, boolean placing, boolean removing, boolean miniFontRetina) {
        if (!showText || bubble.getEvent() == null) return;
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            Rectangle tb = bubble.getTextBounds();
            if (tb.isEmpty()) tb = bubble.getBounds();
            g2.clip(tb);
            g2.setColor(Color.white);
            g2.drawString(bubble.getEvent().getDisplayTitle(), tb.x + 2, tb.y + g2.getFontMetrics().getAscent());
        } finally {
            g2.dispose();
        }
    }

    /** Paints removed, placed or dragged bubbles half transparent. */
    protected void applyComposite(Graphics2D g, Bubble bubble, boolean mini, boolean showAsAsync, boolean active,
            boolean isResizing, boolean isDragging, boolean placing, boolean removing) {
        if (removing || placing || isDragging || showAsAsync)
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
    }

    protected void applyComposite(Graphics2D g, Bubble bubble, boolean mini, boolean active, boolean isResizing,
            boolean isDragging, boolean placing, boolean removing) {
        applyComposite(g, bubble, mini, false, active, isResizing, isDragging, placing, removing);
    }

    /** Paints the handles at both ends of an active bubble. */
    protected void paintHandles(Graphics2D g, Bubble bubble, boolean showHandles, boolean active, boolean isResizing,
            boolean isDragging, boolean placing, boolean removing, boolean miniFontRetina) {
        if (!showHandles) return;
        Rectangle b = bubble.getBounds();
        g.setColor(Color.white);
        g.fillRect(b.x, b.y + b.height / 2 - 3, 3, 6);
        g.fillRect(b.x + b.width - 3, b.y + b.height / 2 - 3, 3, 6);
    }
}
