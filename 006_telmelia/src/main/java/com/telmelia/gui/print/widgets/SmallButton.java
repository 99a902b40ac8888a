/*
 * Builds a JButton that asks the look and feel for its small size. Each constructor forwards to
 * the matching JButton constructor and then sets the JComponent.sizeVariant client property.
 */
package com.telmelia.gui.print.widgets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class SmallButton extends JButton {

    public SmallButton() {
        super();
        this.setSmallSize();
    }

    public SmallButton(String text) {
        super(text);
        this.setSmallSize();
    }

    public SmallButton(Icon icon) {
        super(icon);
        this.setSmallSize();
    }

    public SmallButton(Action action) {
        super(action);
        this.setSmallSize();

    }

    private void setSmallSize() {
        this.putClientProperty("JComponent.sizeVariant", "small");
    }
}
