// Stand-in for the maker's library (com.selrenix.xtable.xtable.options): written from this project's callers.
package com.selrenix.xtable.xtable.options;

import com.selrenix.xtable.xtable.XTable;

/** Standard set-up of a simple list table: row lines, rows selectable by mouse and keys, cells editable. */
public class DefaultTableOptions {
    public void applyTo(XTable table) {
        table.setShowRowLines(true);
        table.setRowSelectionAllowed(true);
        table.setKeyboardNavigationEnabled(true);
        table.setCellEditingEnabled(true);
        table.setStretchColumns(true);
    }
}
