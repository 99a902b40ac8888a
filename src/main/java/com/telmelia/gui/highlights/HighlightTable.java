/*
 * Table for the highlight manager dialog, holding the row height and column widths that
 * HighlightTableModel reports.
 */
package com.telmelia.gui.highlights;

import com.selrenix.xtable.xtable.XTable;

public class HighlightTable extends XTable {
    public static final int ROW_HEIGHT = 25;
    public static final int[] COLUMN_WIDTHS = new int[] { 200, 130 };
    private HighlightManagerDialog dialog;
    
    public HighlightTable(final HighlightManagerDialog dlg) {
        dialog = dlg;
    }
}
