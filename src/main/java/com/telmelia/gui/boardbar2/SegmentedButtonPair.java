/*
 * Shows two SegmentButton halves inside one JButton that is itself the clickable component. The
 * halves are never added as children. paintComponent copies the pair's armed and pressed state and
 * its connected flag into them, then paints each at a computed offset around the centre.
 */
package com.telmelia.gui.boardbar2;

import java.awt.Graphics;

import javax.swing.JButton;

public class SegmentedButtonPair extends JButton {

    private SegmentButton leftButton = new SegmentButton(true, 3);
    private SegmentButton rightButton = new SegmentButton(false, 3);
    private boolean connected = false;

    public SegmentedButtonPair() {
        // Four non-breaking spaces give the button a text width without visible text.
        super("\u00a0\u00a0\u00a0\u00a0");
        setBorderPainted(false);

        // The halves are never laid out by a container, so they are sized here; their paint relies
        // on getWidth and getHeight.
        leftButton.setSize(leftButton.getPreferredSize());
        rightButton.setSize(rightButton.getPreferredSize());
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        leftButton.getModel().setArmed(getModel().isArmed());
        rightButton.getModel().setArmed(getModel().isArmed());
        leftButton.getModel().setPressed(getModel().isPressed());
        rightButton.getModel().setPressed(getModel().isPressed());

        leftButton.setConnected(connected);
        rightButton.setConnected(connected);

        // The left half ends 1 px before the centre and the right starts 2 px after it. Example:
        // width 60 and left width 30 give round(30 − 30) − 1 = −1 and round(30) + 2 = 32.
        int posLeftButton = Math.round(getWidth() / 2f - leftButton.getWidth()) - 1;
        int posRightButton = Math.round(getWidth() / 2f) + 2;

        graphics.translate(posLeftButton, 0);
        leftButton.paint(graphics);
        graphics.translate(-posLeftButton, 0);
        graphics.translate(posRightButton, 0);
        rightButton.paint(graphics);
        graphics.translate(-posRightButton, 0);
    }

}
