/*
 * Supplies the value of a scene strip cell in a mood, text or tag column: the scene's mood name,
 * its text for that column, or a Boolean telling whether the scene carries the cell's tag column.
 */
package com.telmelia.gui.cell;

import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.maintable.StripCell;

public class ColumnValueProvider {

    public static ColumnValueProvider instance = new ColumnValueProvider();

    public Object getValue(StripCell context) {
        if(context.column instanceof EnumColumn) {
            return context.scene.getMoodName(context.document);
        }
        else if(context.column instanceof MainTableTextColumn) {
            if (context.scene.textCols.containsKey((MainTableTextColumn)context.column)) {
                return context.scene.textCols.get((MainTableTextColumn)context.column);
            }
            else {
                // A scene with no text for this column shows an empty string rather than null.
                return "";
            }
        }
        else if(context.column instanceof TagColumn) {
            return context.scene.tags.contains(context.tagColumn);
        }
        // Columns of any other type give null.
        return null;
    }
}
