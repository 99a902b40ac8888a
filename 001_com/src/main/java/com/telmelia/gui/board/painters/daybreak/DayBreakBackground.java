/*
 * Fills the whole cell with the component delegate's background color. For a day-break cell whose
 * entry is a fixed day-break spacer, it then draws a centered vertical column of small black dots.
 */
package com.telmelia.gui.board.painters.daybreak;

import com.telmelia.gui.board.CellContext;

import java.awt.Color;
import java.awt.Graphics2D;

public class DayBreakBackground {

    public static DayBreakBackground INSTANCE = new DayBreakBackground();

    public void paint(Graphics2D g, Object marker, CellContext context) {
        g.setColor(context.component.getDelegate().getBackgroundColor());
        g.fillRect(0, 0, context.width, context.height);
        if (context.isDayBreak && context.entry.isFixedDayBreakSpacer) {
            g.setColor(Color.black);
            int sz = 2;
            // Dots start at y = 5 and step by 4 while y + 4 stays below the height. For a height
            // of 20 this gives dots at 5, 9 and 13.
            for (int y = sz + 3 /*3 is margin*/; (y + sz + 2 /*2 is margin*/) < context.height; y += (sz + 1 /* margin */ + 1)) {
                g.fillOval(    context.width / 2 - sz/2
                             , y - sz/2
                             , sz
                             , sz);
            }
        }
    }
}
