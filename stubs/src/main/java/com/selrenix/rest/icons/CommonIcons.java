// Stand-in for the maker's library (com.selrenix.rest.icons): written from this project's callers.
package com.selrenix.rest.icons;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/** Small icons drawn in code: a plus sign for "add" and "new". */
public class CommonIcons {

    /** A 16×16 plus sign in the component's foreground colour. */
    public static final Icon ADD = new Icon() {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(c == null ? java.awt.Color.darkGray : c.getForeground());
            g2.setStroke(new BasicStroke(2f));
            g2.drawLine(x + 8, y + 3, x + 8, y + 13);
            g2.drawLine(x + 3, y + 8, x + 13, y + 8);
            g2.dispose();
        }

        @Override
        public int getIconWidth() { return 16; }

        @Override
        public int getIconHeight() { return 16; }
    };
    public static final Icon add = ADD;
    public static final Icon addIcon = ADD;
    public static final Icon newIcon = ADD;
    public static final Icon ADD_ICON = ADD;
}
