/*
 * Clears a strip to the theme background and draws a centered vertical dotted line for a fixed
 * day-break spacer.
 */
package com.telmelia.gui.overlay.spacer;

import com.telmelia.gui.board3.StripConflicts;

import java.awt.Color;
import java.awt.Graphics2D;

public class SpacerPainter {

    static public SpacerPainter INSTANCE = new SpacerPainter();

    public SpacerPainter() {
    }

    public void paint(Graphics2D g, Object source, StripConflicts strip) {
        g.setColor(strip.context.getTheme().getBackgroundColor());
        g.fillRect(0,0, strip.width, strip.height); // clear background

        if (strip.hasDayBreak && strip.dayBreak.isFixedDayBreakSpacer) {
            g.setColor(Color.black);
            // Dots are 2 pixels across and 4 apart; for height 20, yy takes 5, 9 and 13, then
            // stops because 21 is not below 20.
            for (int yy = 5; yy+4 < strip.height; yy+=4) {
                g.fillOval(strip.width/2-1, yy-1, 2, 2);
            }
        }
    }
}
