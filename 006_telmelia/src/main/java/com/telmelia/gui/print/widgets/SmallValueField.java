package com.telmelia.gui.print.widgets;

import com.selrenix.tools.gui.ItemCheckBox;

/**
 * Generic TextCheckBox around data, set to the small size variant.
 */
public class SmallValueField<T> extends ItemCheckBox<T> {

    public SmallValueField(T data) {

        super(data);
        setSmallSize();
    }

    private void setSmallSize() {
        this.putClientProperty("JComponent.sizeVariant", "small");
    }
}
