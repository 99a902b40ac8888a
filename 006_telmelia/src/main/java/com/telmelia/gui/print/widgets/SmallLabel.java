/*
 * Builds a JLabel, with no content, text or an icon, that requests the small size variant through
 * the JComponent.sizeVariant client property.
 */
package com.telmelia.gui.print.widgets;

import javax.swing.Icon;
import javax.swing.JLabel;

public class SmallLabel extends JLabel {

    public SmallLabel() {
        super();
        this.setSmallSize();
    }

    public SmallLabel(String text) {
        super(text);
        this.setSmallSize();
    }

    public SmallLabel(Icon icon) {
        super(icon);
        this.setSmallSize();
    }

    private void setSmallSize() {
        this.putClientProperty("JComponent.sizeVariant", "small");
    }
}
