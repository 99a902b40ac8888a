// Stand-in for the maker's library (com.selrenix.rest.gui.toolbar): written from this project's callers.
package com.selrenix.rest.gui.toolbar;

import java.awt.Component;

import javax.swing.JPanel;

/** The bar holding a window's tool bar buttons. */
public class Toolbar extends JPanel {

    /** Shows or hides the buttons while the bar keeps its place. */
    public void setContentVisible(boolean visible) {
        for (Component c : getComponents()) c.setVisible(visible);
    }

    /** Whether the user rearranged the bar; this bar cannot be rearranged. */
    public boolean hasChanges() {
        return false;
    }
}
