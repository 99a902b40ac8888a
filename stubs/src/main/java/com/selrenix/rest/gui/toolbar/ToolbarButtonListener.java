// Stand-in for the maker's library (com.selrenix.rest.gui.toolbar): written from this project's callers.
package com.selrenix.rest.gui.toolbar;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/** Shows a tool bar button's back only while the mouse is over it. */
public class ToolbarButtonListener extends MouseAdapter {

    private final AbstractButton button;

    public ToolbarButtonListener(AbstractButton button) {
        this.button = button;
        button.setContentAreaFilled(false);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (button.isEnabled()) button.setContentAreaFilled(true);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        button.setContentAreaFilled(false);
    }
}
