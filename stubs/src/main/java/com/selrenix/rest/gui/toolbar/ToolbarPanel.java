// Stand-in for the maker's library (com.selrenix.rest.gui.toolbar): written from this project's callers.
package com.selrenix.rest.gui.toolbar;

import javax.swing.JPanel;

/** A panel holding toolbar buttons; subclasses lay them out (CategoryButtonPanel, BoardToolbar). */
public class ToolbarPanel extends JPanel {
    /** Whether the buttons show their labels beside their icons. */
    protected boolean showText = true;

    public boolean isShowText() {
        return showText;
    }
}
