/*
 * Builds a JRadioButton that requests the small size variant right after the matching superclass
 * constructor has run.
 */
package com.telmelia.gui.print.widgets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class SmallRadioButton extends JRadioButton {

    public SmallRadioButton() {
        super();
        this.setSmallSize();
    }

    public SmallRadioButton(String text) {
        super(text);
        this.setSmallSize();
    }

    public SmallRadioButton(Icon icon) {
        super(icon);
        this.setSmallSize();
    }

    public SmallRadioButton(Action action) {
        super(action);
        this.setSmallSize();

    }

    /**
     * Only look and feels that read this property, such as Nimbus and the macOS Aqua one, draw a
     * smaller control; others ignore it.
     */
    private void setSmallSize() {
        this.putClientProperty("JComponent.sizeVariant", "small");
    }
}
