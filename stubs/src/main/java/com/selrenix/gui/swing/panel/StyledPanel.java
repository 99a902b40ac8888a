// Stand-in for the maker's library (com.selrenix.gui.swing.panel): written from this project's callers.
package com.selrenix.gui.swing.panel;

import javax.swing.JPanel;
import java.awt.Color;

/** Panel with one of the program's background styles (CONTENT: the light grey of content areas). */
public class StyledPanel extends JPanel {

    public enum Style { CONTENT }

    public StyledPanel(Style style) {
        setBackground(new Color(236, 236, 236));
        setOpaque(true);
    }
}
