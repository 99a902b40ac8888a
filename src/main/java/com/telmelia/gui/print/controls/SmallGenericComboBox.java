/*
 * Generic combo box built from one element that adds the "small" sizeVariant client property after
 * construction.
 */
package com.telmelia.gui.print.controls;

import com.selrenix.tools.gui.GenericComboBox;

public class SmallGenericComboBox<T> extends GenericComboBox<T> {

    public SmallGenericComboBox(T element) {
        super(element);
        applySmallSize();
    }

    private void applySmallSize() {
        putClientProperty("JComponent.sizeVariant", "small");
    }

}
