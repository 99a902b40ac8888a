/*
 * A bubble renderer that changes only the composite: a bubble being removed is drawn translucent,
 * and every other bubble is drawn opaque.
 */
package com.telmelia.gui.calendar.bubble;

import com.selrenix.rest.gui.calendar.view.Bubble;
import com.selrenix.rest.gui.calendar.view.render.BubbleRenderer;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;

public class FadingBubbleRenderer extends BubbleRenderer {

    public void drawBubble(final Graphics2D g, final Bubble bubble,
                    final boolean showText, final boolean showAsAsync,
                    final boolean active, final boolean isResizing, final boolean isDragging,
                    final boolean placing, final boolean removing, final boolean miniFontRetina) {
    }

    @Override
    protected void applyComposite(final Graphics2D g, final Bubble bubble, final boolean mini,
            final boolean showAsAsync, final boolean active, final boolean isResizing,
            final boolean isDragging, final boolean placing, final boolean removing) {
        // When removing is set, alpha is 0.4, so the bubble shows at 40% opacity; every other
        // state, including dragging and placing, keeps alpha 1.
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, removing ? 0.4f : 1f));
    }
}
