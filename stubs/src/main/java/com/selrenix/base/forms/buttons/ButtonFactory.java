// Stand-in for the maker's library (com.selrenix.base.forms.buttons): written from this project's callers.
package com.selrenix.base.forms.buttons;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * Gives dialog buttons the program's look: rounded push buttons (the Aqua "roundRect" type where that look and feel
 * is used) without a focus ring painted into them. The callers use several names for the same step.
 */
public class ButtonFactory {

    public static void style(AbstractButton button) {
        button.putClientProperty("JButton.buttonType", "roundRect");
        button.setFocusPainted(false);
    }

    public static void applyStyle(AbstractButton button) {
        style(button);
    }

    public static void apply(AbstractButton button) {
        style(button);
    }

    /** Styles the button and hands it back, for use in field initialisers. */
    public static JButton create(JButton button) {
        style(button);
        return button;
    }
}
