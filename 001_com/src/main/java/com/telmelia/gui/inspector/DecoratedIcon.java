/*
 * Wraps another Icon and passes painting, width and height straight to it. Fluent setters hold a
 * size, a color, an enabled flag and a visible flag. Each setter clears the cached image only when
 * the new value differs, and returns this so calls can be chained.
 */
package com.telmelia.gui.inspector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

import org.junit.Assert;

public class DecoratedIcon implements Icon {
    public final static int GAP = 2;
    public final static int DEFAULT_SIZE = 24;

    private int size = DEFAULT_SIZE;
    private Color color = Color.blue;
    private Icon icon;
    private boolean enabled = true;
    private boolean visible = true;

    // cached image, cleared whenever one of the properties changes
    private Image image = null;

    public DecoratedIcon setColor(Color color) {
        // A null color fails this JUnit assertion with an AssertionError before any state changes.
        Assert.assertNotNull(color);
        if (this.color == null || !this.color.equals(color)) {
            this.color  = color;
            image = null;
        }
        return this;
    }

    public DecoratedIcon setIcon(Icon icon) {
        // References are compared, so setting an equal but distinct icon still clears the cache.
        if (this.icon != icon) {
            this.icon = icon;
            image = null;
        }
        return this;
    }

    public DecoratedIcon setSize(int size) {
        if (this.size != size) {
            this.size = size;
            image = null;
        }
        return this;
    }

    public DecoratedIcon setEnabled(boolean b) {
        if (enabled != b) {
            enabled = b;
            image = null;
        }
        return this;
    }

    public DecoratedIcon setVisible(boolean b) {
        if (visible != b) {
            visible = b;
            image = null;
        }
        return this;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Painting and sizing use the wrapped icon directly, so setIcon needs a non-null icon
        // first.
        icon.paintIcon(c, g, x, y);
    }

    @Override
    public int getIconWidth() {
        return icon.getIconWidth();
    }

    @Override
    public int getIconHeight() {
        return icon.getIconHeight();
    }
}
