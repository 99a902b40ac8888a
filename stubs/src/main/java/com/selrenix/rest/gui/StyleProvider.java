// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.awt.Font;

import javax.swing.UIManager;

/** The current painting style of cells: the look and feel's table font. */
public class StyleProvider {

    public static Font current() {
        Font f = UIManager.getFont("Table.font");
        return f != null ? f : GuiFonts.getDefaultFont();
    }
}
