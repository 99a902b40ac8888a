// Stand-in for the maker's library (com.selrenix.swing.components.lines): written from this project's callers.
package com.selrenix.swing.components.lines;

import javax.swing.JComponent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A one-pixel separator line. Horizontal unless built with Orientation.VERTICAL; the ORIGIN style draws it in a
 * darker grey.
 */
public class SeparatorLine extends JComponent {

    public enum Kind { PLAIN, DEFAULT }

    public enum Orientation { HORIZONTAL, VERTICAL }

    public enum Style { ORIGIN }

    private final boolean vertical;
    private final Color color;

    public SeparatorLine(Kind kind) {
        this(false, new Color(200, 200, 200));
    }

    public SeparatorLine(Orientation orientation) {
        this(orientation == Orientation.VERTICAL, new Color(200, 200, 200));
    }

    public SeparatorLine(Style style) {
        this(false, new Color(160, 160, 160));
    }

    private SeparatorLine(boolean vertical, Color color) {
        this.vertical = vertical;
        this.color = color;
        setOpaque(false);
    }

    /** One pixel across the line; along it the layout stretches the line. */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(1, 1);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(color);
        if (vertical) g.fillRect(getWidth() / 2, 0, 1, getHeight());
        else g.fillRect(0, getHeight() / 2, getWidth(), 1);
    }
}
