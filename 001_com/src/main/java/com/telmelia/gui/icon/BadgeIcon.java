/*
 * Paints a wrapped icon and then draws a positive count as text centred on the component over it;
 * width and height come straight from the wrapped icon.
 */
package com.telmelia.gui.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class BadgeIcon implements Icon {
    Icon icon;
    /**
     * A value of -1 means no badge; only counts above zero are drawn.
     */
    int count = -1;
    public Color badgeColor = Color.white;

    public BadgeIcon(Icon icon) {
        this.icon = icon;
    }

    public void setCount(int i) {
        count = i;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        icon.paintIcon(c, g, x, y);

        if (count > 0) {
            String numberStr = "" + count;
            g.setColor(badgeColor);
            int xoff = g.getFontMetrics().stringWidth(numberStr)/2;
            int yoff = g.getFontMetrics().getHeight()/2;
            // Centres on the component rather than on x and y: in a 40x20 component, with text 10
            // wide and font height 14, drawing starts at x 15 with baseline 15.
            g.drawString(numberStr, c.getWidth()/2-xoff, c.getHeight()/2+yoff-2);
        }
    }

    public int getIconWidth() {
        return icon.getIconWidth();
    }

    public int getIconHeight() {
        return icon.getIconHeight();
    }
}
