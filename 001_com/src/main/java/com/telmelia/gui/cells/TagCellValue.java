/*
 * Supplies the label text for a column: the textual icon for tag columns, otherwise the column's
 * name.
 */
package com.telmelia.gui.cells;

import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.board.CellContext;

public class TagCellValue {
    public static TagCellValue INSTANCE = new TagCellValue();

    public Object getValue(CellContext cellContext) {
        Object returnValue = null;
        if(cellContext.column instanceof TagColumn) {
            TagColumn tagCol = (TagColumn)cellContext.column;

            returnValue = tagCol.textualIcon;
        } else {
            // Every column that is not a tag column falls back to its name.
            returnValue = cellContext.column.getName();
        }
        return returnValue;
    }
}
