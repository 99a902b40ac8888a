// Stand-in for the maker's library (com.selrenix.ui.widgets): written from this project's callers.
package com.selrenix.ui.widgets;

import javax.swing.Action;
import javax.swing.JButton;
import java.awt.Color;
import java.awt.Cursor;

/** Small help button drawn as a blue "?" link without border; runs its action when clicked. */
public class HelpLink extends JButton {

    public HelpLink(Action action) {
        super(action);
        setText("?");
        setBorderPainted(false);
        setContentAreaFilled(false);
        setFocusPainted(false);
        setForeground(new Color(0, 102, 204));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
}
