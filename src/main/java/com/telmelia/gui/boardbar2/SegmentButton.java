/*
 * Draws one half of a two-part segmented button that shows a small grip of three gray horizontal
 * lines. The half asks the look and feel, through client properties, for a small segmented style,
 * and its size is fixed at the preferred width plus distanceToOther. paint shifts the drawing by
 * that extra width so the slack lands either on the inner side, leaving a gap between the halves,
 * or on the outer side when the pair is connected. It then draws the lines and undoes the shift.
 */
package com.telmelia.gui.boardbar2;

import com.selrenix.tools.gui.ColorUtils;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

public class SegmentButton extends JButton{

    private boolean left;
    private int distanceToOther;
    private boolean connected = false;

    public SegmentButton(boolean isLeft, int distanceToOtherButton) {
        this.left = isLeft;
        this.distanceToOther = distanceToOtherButton;
        putClientProperty("JButton.buttonType", "segmented");

        if (isLeft) {
            putClientProperty("JButton.segmentPosition", "first");
        } else {
            putClientProperty("JButton.segmentPosition", "last");
        }
        putClientProperty( "JComponent.sizeVariant", "small" );
        setFocusable(false);
    }

    @Override
    public Dimension getPreferredSize() {
        // Adds distanceToOther to the width, and min and max return the same size, so a layout
        // never stretches or shrinks the button.
        return new Dimension(super.getPreferredSize().width + distanceToOther, super.getPreferredSize().height);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void paint(Graphics g) {
        // Left half: connected shifts it right so it touches its partner, otherwise the slack
        // stays on the inner right side. The right half does the opposite, shifting right only
        // when not connected.
        if (left) {
            if (isConnected()) {
                g.translate(distanceToOther, 0);
            }
        } else {
            if (!isConnected()) {
                g.translate(distanceToOther, 0);
            }
        }

        super.paint(g);

        g.setColor(ColorUtils.gray(0x78));
        ((Graphics2D)g).setStroke(new BasicStroke(1f));
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        final int numOfLines = 3;
        final int distBetweenLines = 2;

        // Three 1 px lines with 2 px between them span 3 + 2 × 2 = 7 px.
        final int heightOfLines = numOfLines + (numOfLines - 1) * distBetweenLines;
        final int distTopAndBot = (int)Math.round((getHeight() - heightOfLines) / 2.0);

        // Example: at height 21 the top offset is round(14 / 2.0) = 7, so lines are drawn at y =
        // 7, 10 and 13; the next step, 16, exceeds 7 + 7 and ends the loop.
        for(int y=distTopAndBot;y<=distTopAndBot+heightOfLines;y+=distBetweenLines+1) {
            if (left) {
                // Left lines start 10 px in and stop 2 px short of the right edge; right lines run
                // from x 0 to 10 px short of the right edge.
                g.drawLine(10, y, getWidth() - 2, y);
            } else {
                g.drawLine(0, y, getWidth() - 10, y);
            }
        }

        // Reverses the translation above so the caller's Graphics is returned with its original
        // origin.
        if (left) {
            if (isConnected()) {
                g.translate(-distanceToOther, 0);
            }
        } else {
            if (!isConnected()) {
                g.translate(-distanceToOther, 0);
            }
        }
    }
}
