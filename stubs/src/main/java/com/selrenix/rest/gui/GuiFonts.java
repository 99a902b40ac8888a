// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * The fonts of the program's windows, derived from the look and feel's label font: text and table
 * cells at its size, labels and buttons one point smaller, titles and headers bold.
 */
public class GuiFonts {

    private static Font base() {
        Font f = UIManager.getFont("Label.font");
        return f != null ? f : new Font(Font.SANS_SERIF, Font.PLAIN, 13);
    }

    private static Font sized(float delta, int style) {
        Font b = base();
        return b.deriveFont(style, b.getSize2D() + delta);
    }

    public static Font getDefaultFont() { return sized(0, Font.PLAIN); }

    public static Font defaultFont() { return getDefaultFont(); }

    public static Font getFont() { return getDefaultFont(); }

    public static Font getDefault() { return getDefaultFont(); }

    public static Font tableFont() { return getDefaultFont(); }

    public static Font getTableFont() { return getDefaultFont(); }

    public static Font getLabelFont() { return sized(-1, Font.PLAIN); }

    public static Font labelFont() { return getLabelFont(); }

    public static Font getButtonFont() { return sized(-1, Font.PLAIN); }

    public static Font buttonFont() { return getButtonFont(); }

    public static Font getTabFont() { return sized(-1, Font.PLAIN); }

    public static Font getSmallFont() { return sized(-2, Font.PLAIN); }

    public static Font getTitleFont() { return sized(2, Font.BOLD); }

    public static Font getHeaderFont() { return sized(0, Font.BOLD); }
}
