// Stand-in for the maker's library (com.selrenix.widgets.buttons): written from this project's callers.
package com.selrenix.widgets.buttons;

import javax.swing.Action;
import javax.swing.JButton;

/** Round "?" button that opens help (the caller adds the action listener). */
public class HelpButton extends JButton {

    public HelpButton() {
        super("?");
        putClientProperty("JButton.buttonType", "help");
        setFocusPainted(false);
    }

    public HelpButton(Action action) {
        this();
        setAction(action);
        setText("?");
    }
}
