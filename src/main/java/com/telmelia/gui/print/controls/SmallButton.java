/*
 * JButton that marks itself with the "small" sizeVariant client property in every constructor.
 * Look-and-feels that read this key draw a smaller control.
 */
package com.telmelia.gui.print.controls;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class SmallButton extends JButton {

    public SmallButton() {
        applySmallSize();
    }

    public SmallButton(String text) {
        super(text);
        applySmallSize();
    }

    public SmallButton(Icon image) {
        super(image);
        applySmallSize();
    }

    public SmallButton(Action action) {
        super(action);
        applySmallSize();
    }

    private void applySmallSize() {
        // Set after super() so it applies however the button was built.
        putClientProperty("JComponent.sizeVariant", "small");
    }

}
