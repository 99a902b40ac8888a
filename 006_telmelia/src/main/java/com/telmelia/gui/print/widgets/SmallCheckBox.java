/*
 * Builds a JCheckBox that requests the small size variant. Each of the four constructors calls the
 * same JCheckBox constructor first and only then sets the sizeVariant client property.
 */
package com.telmelia.gui.print.widgets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class SmallCheckBox extends JCheckBox {

    public SmallCheckBox() {
        super();
        this.setSmallSize();
    }

    public SmallCheckBox(String text) {
        super(text);
        this.setSmallSize();
    }

    public SmallCheckBox(Icon icon) {
        super(icon);
        this.setSmallSize();
    }

    public SmallCheckBox(Action action) {
        super(action);
        this.setSmallSize();

    }

    private void setSmallSize() {
        this.putClientProperty("JComponent.sizeVariant", "small");
    }
}
