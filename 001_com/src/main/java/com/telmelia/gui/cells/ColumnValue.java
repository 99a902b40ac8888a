/*
 * Picks what a main-table cell shows based on the kind of column in the CellContext. Enum columns
 * get the model's mood value for the cell's value, text columns get the model's stored text, and
 * tag columns get a Boolean saying whether the model carries the context's tag. Callers share the
 * static INSTANCE.
 */
package com.telmelia.gui.cells;

import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.board.CellContext;

public class ColumnValue {
    public static ColumnValue INSTANCE = new ColumnValue();

    public Object getValue(CellContext cellContext) {
        Object returnValue = null;
        if (cellContext.column instanceof EnumColumn) {
            returnValue = cellContext.model.getMoodValue(cellContext.value);
        }
        else if (cellContext.column instanceof MainTableTextColumn) {
            if (cellContext.model.textCols.containsKey((MainTableTextColumn)cellContext.column)) {
                returnValue = cellContext.model.textCols.get((MainTableTextColumn)cellContext.column);
            }
            else {
                // A text column with no entry in textCols yields an empty string rather than null.
                returnValue = "";
            }
        } else if (cellContext.column instanceof TagColumn) {
            returnValue = cellContext.model.tags.contains(cellContext.tag);
        }
        // Stays null when the column is none of the three handled kinds.
        return returnValue;
    }
}
