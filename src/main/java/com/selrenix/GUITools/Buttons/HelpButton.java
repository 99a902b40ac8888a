/*
 * Shows a help button: on Mac a client property asks the look and feel for its round help style;
 * elsewhere the button shows the text "?".
 */
package com.selrenix.GUITools.Buttons;

import com.selrenix.tools.Platform;

import javax.swing.Action;
import javax.swing.JButton;

public class HelpButton extends JButton {

    public HelpButton() {
        configure();
    }

    /**
     * configure runs after super(a), so on platforms other than Mac the "?" replaces any text
     * taken from the Action.
     */
    public HelpButton(Action a) {
        super(a);
        configure();
    }

    private void configure() {
        if (Platform.isMac()) {
            putClientProperty("JButton.buttonType", "help");
        } else {
            setText("?");
        }
    }
}
