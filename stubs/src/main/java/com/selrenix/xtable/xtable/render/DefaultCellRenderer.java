// Stand-in for the maker's library (com.selrenix.xtable.xtable.render): written from this project's callers.
package com.selrenix.xtable.xtable.render;

/** The standard cell renderer: text (clipped), Icon2 icons, selection and alternating backgrounds. */
public class DefaultCellRenderer extends CellRenderer {
    public DefaultCellRenderer() {
    }
}
