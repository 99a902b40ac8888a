// Stand-in for the maker's library (com.selrenix.rest.gui.buttons): written from this project's callers.
package com.selrenix.rest.gui.buttons;

import javax.swing.JButton;

/** A flat button showing only its text. */
public class TextButton extends JButton {

    public TextButton() {
        this("");
    }

    public TextButton(String text) {
        super(text);
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusable(false);
    }
}
