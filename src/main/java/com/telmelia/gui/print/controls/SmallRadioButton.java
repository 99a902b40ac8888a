/*
 * JRadioButton that sets the "small" sizeVariant client property in each constructor, so
 * look-and-feels that honor the key draw it small.
 */
package com.telmelia.gui.print.controls;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class SmallRadioButton extends JRadioButton {

    public SmallRadioButton() {
        applySmallSize();
    }

    public SmallRadioButton(String text) {
        super(text);
        applySmallSize();
    }

    public SmallRadioButton(Icon image) {
        super(image);
        applySmallSize();
    }

    public SmallRadioButton(Action action) {
        super(action);
        applySmallSize();
    }

    private void applySmallSize() {
        // Called last in all four constructors.
        putClientProperty("JComponent.sizeVariant", "small");
    }

}
