/*
 * Builds a JComboBox, empty or backed by the given model, that sets the small sizeVariant client
 * property once constructed.
 */
package com.telmelia.gui.print.widgets;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class SmallComboBox extends JComboBox {

    public SmallComboBox() {
        super();
        this.setSmallSize();
    }

    public SmallComboBox(ComboBoxModel model) {
        super(model);
        this.setSmallSize();
    }

    private void setSmallSize() {
        this.putClientProperty("JComponent.sizeVariant", "small");
    }
}
