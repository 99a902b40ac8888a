// Stand-in for the maker's library (com.selrenix.xtable.xtable.style): written from this project's callers.
package com.selrenix.xtable.xtable.style;

import java.awt.Color;

/** Colours shared by the tables and lists: the background of every other row (the callers use several names). */
public class TableColors {
    public static final Color alternateRowColor = new Color(243, 246, 250);
    public static final Color stripeColor = alternateRowColor;
    public static final Color rowColor = alternateRowColor;
    public static final Color alternateRowBackground = alternateRowColor;
    public static final Color ALTERNATE_ROW_COLOR = alternateRowColor;
    public static final Color ALTERNATE_ROW = alternateRowColor;
    public static final Color ROW_STRIPE = alternateRowColor;
    public static final Color EVEN_ROW_BACKGROUND = alternateRowColor;
}
