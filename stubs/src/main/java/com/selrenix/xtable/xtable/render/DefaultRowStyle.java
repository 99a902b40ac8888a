// Stand-in for the maker's library (com.selrenix.xtable.xtable.render): written from this project's callers.
package com.selrenix.xtable.xtable.render;

import java.awt.Color;

/** Row look of a list: white rows alternating with light grey ones. */
public class DefaultRowStyle {
    public void applyTo(CellRenderer renderer) {
        renderer.setRowColor(Color.white);
        renderer.setAlternateRowColor(com.selrenix.xtable.xtable.style.TableColors.alternateRowColor);
        renderer.setAlternateRows(true);
    }

}
