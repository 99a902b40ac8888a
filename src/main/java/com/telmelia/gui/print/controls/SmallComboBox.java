/*
 * Raw-typed JComboBox that applies the "small" sizeVariant client property in both constructors.
 */
package com.telmelia.gui.print.controls;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class SmallComboBox extends JComboBox {

    public SmallComboBox() {
        applySmallSize();
    }

    public SmallComboBox(ComboBoxModel aModel) {
        super(aModel);
        applySmallSize();
    }

    private void applySmallSize() {
        putClientProperty("JComponent.sizeVariant", "small");
    }

}
