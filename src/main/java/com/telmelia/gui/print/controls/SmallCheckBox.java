/*
 * JCheckBox that sets the "small" sizeVariant client property in each constructor. Look-and-feels
 * that honor the key render it at their small size.
 */
package com.telmelia.gui.print.controls;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class SmallCheckBox extends JCheckBox {

    public SmallCheckBox() {
        applySmallSize();
    }

    public SmallCheckBox(String text) {
        super(text);
        applySmallSize();
    }

    public SmallCheckBox(Icon image) {
        super(image);
        applySmallSize();
    }

    public SmallCheckBox(Action action) {
        super(action);
        applySmallSize();
    }

    private void applySmallSize() {
        // Runs after the superclass constructor in all four variants.
        putClientProperty("JComponent.sizeVariant", "small");
    }

}
