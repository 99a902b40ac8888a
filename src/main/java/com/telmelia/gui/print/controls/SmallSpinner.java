/*
 * JSpinner that requests the look-and-feel's small size variant from each of its constructors,
 * after the superclass has been set up.
 */
package com.telmelia.gui.print.controls;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class SmallSpinner extends JSpinner {

    public SmallSpinner(SpinnerModel model) {
        super(model);
        applySmallSize();
    }

    public SmallSpinner() {
        super();
        applySmallSize();
    }

    private void applySmallSize() {
        // Only look-and-feels that honour size variants read this key; the others leave the
        // spinner at normal size.
        putClientProperty("JComponent.sizeVariant", "small");
    }

}
