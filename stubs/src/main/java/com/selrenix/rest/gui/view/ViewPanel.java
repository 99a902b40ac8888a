// Stand-in for the maker's library (com.selrenix.rest.gui.view): written from this project's callers.
package com.selrenix.rest.gui.view;

import javax.swing.JPanel;

/** A panel of a view; opaque or not. */
public class ViewPanel extends JPanel {

    public ViewPanel(boolean opaque) {
        setOpaque(opaque);
    }
}
