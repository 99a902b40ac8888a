// Stand-in for the maker's library (com.selrenix.base.ui.dialogs): written from this project's callers.
package com.selrenix.base.ui.dialogs;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/** The program's message box. */
public class SDialog {

    private SDialog() {
    }

    /** Shows a message with a title and an icon; messageType is one of JOptionPane's message types. */
    public static void show(Component parent, String message, String title, int messageType, Icon icon) {
        JOptionPane.showMessageDialog(parent, message, title, messageType, icon);
    }
}
