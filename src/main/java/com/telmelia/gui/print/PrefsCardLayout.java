package com.telmelia.gui.print;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Card layout for the print preference panels. Unlike CardLayout, it sizes the container by the
 * card shown, not by the largest card ever added, so the scroll pane around it only scrolls as far
 * as the shown panel reaches.
 */
public class PrefsCardLayout extends CardLayout {

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Component card = visibleCard(parent);
        return card == null ? super.preferredLayoutSize(parent) : withBorders(parent, card.getPreferredSize());
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        Component card = visibleCard(parent);
        return card == null ? super.minimumLayoutSize(parent) : withBorders(parent, card.getMinimumSize());
    }

    private static Component visibleCard(Container parent) {
        synchronized (parent.getTreeLock()) {
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    return c;
                }
            }
            return null;
        }
    }

    private Dimension withBorders(Container parent, Dimension size) {
        Insets insets = parent.getInsets();
        return new Dimension(size.width + insets.left + insets.right + getHgap() * 2,
            size.height + insets.top + insets.bottom + getVgap() * 2);
    }

}
