// Stand-in for the maker's library (com.selrenix.rest.gui.widgets): written from this project's callers.
package com.selrenix.rest.gui.widgets;

import javax.swing.JToggleButton;

/** Toggles whether a contact is sensitive; shows a lock. */
public class SensitiveToggleButton extends JToggleButton {

    public SensitiveToggleButton(boolean small) {
        super("\uD83D\uDD12");
        setFocusable(false);
        if (small) setFont(getFont().deriveFont(getFont().getSize2D() - 2f));
    }
}
