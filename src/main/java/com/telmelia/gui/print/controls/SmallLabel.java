/*
 * JLabel that applies the "small" sizeVariant client property in each of its three constructors.
 */
package com.telmelia.gui.print.controls;

import javax.swing.Icon;
import javax.swing.JLabel;

public class SmallLabel extends JLabel {

    public SmallLabel() {
        applySmallSize();
    }

    public SmallLabel(String text) {
        super(text);
        applySmallSize();
    }

    public SmallLabel(Icon image) {
        super(image);
        applySmallSize();
    }

    private void applySmallSize() {
        putClientProperty("JComponent.sizeVariant", "small");
    }

}
