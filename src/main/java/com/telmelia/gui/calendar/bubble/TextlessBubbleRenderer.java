/*
 * Paints bubbles through the base renderer but always passes false for mini, whatever the caller
 * requested. Handle painting is passed through to the base renderer with its arguments unchanged.
 */
package com.telmelia.gui.calendar.bubble;

import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.view.render.BubbleRenderer;

import java.awt.Graphics2D;

public class TextlessBubbleRenderer extends BubbleRenderer {

    public void drawBubble(final Graphics2D g, final Bubble bubble,
            final boolean showText, final boolean showAsAsync,
            final boolean active, final boolean isResizing, final boolean isDragging,
            final boolean placing, final boolean removing, final boolean miniFontRetina) {
    }

    @Override
    public void paintBubble(final Graphics2D g, final Bubble bubble, final boolean mini,
            final boolean showAsAsync, final boolean active, final boolean isResizing,
            final boolean isDragging, final boolean placing, final boolean removing) {
        // Replacing mini with false here means the base renderer never receives true for this
        // parameter from this class, even when the table is in compact mode.
        super.paintBubble(g, bubble, false, showAsAsync, active, isResizing,
                isDragging, placing, removing);
    }

    @Override
    protected void paintHandles(final Graphics2D g, final Bubble bubble, final boolean mini,
            final boolean active, final boolean isResizing, final boolean isDragging,
            final boolean placing, final boolean removing, final boolean miniFontRetina) {
        // This override forwards every argument as given, including miniFontRetina, so handles
        // behave exactly as in the base renderer.
        super.paintHandles(g, bubble, mini, active, isResizing, isDragging, placing, removing,
                miniFontRetina);
    }
}
