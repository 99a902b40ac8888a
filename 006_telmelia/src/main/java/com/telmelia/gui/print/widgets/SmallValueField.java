/*
 * Builds a TextCheckBox holding a value of type T that requests the small size variant.
 */
package com.telmelia.gui.print.widgets;

import com.selrenix.tools.swing.TextCheckBox;

public class SmallValueField<T> extends TextCheckBox<T> {

    public SmallValueField(T data) {

        super(data);
        setSmallSize();
    }

    private void setSmallSize() {
        this.putClientProperty("JComponent.sizeVariant", "small");
    }
}
