/*
 * Builds a JSpinner that requests the small size variant.
 */
package com.telmelia.gui.print.widgets;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class SmallSpinner extends JSpinner {

    public SmallSpinner(SpinnerModel model) {
        super(model);
        setSmallSize();
    }

    /**
     * JSpinner's implicit no-argument constructor supplies a default number model here.
     */
    public SmallSpinner() {
        setSmallSize();
    }

    private void setSmallSize() {
        this.putClientProperty("JComponent.sizeVariant", "small");
    }
}
