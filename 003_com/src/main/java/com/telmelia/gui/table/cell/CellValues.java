/*
 * Picks the value for one main table cell from a row's data by branching on the row's column type,
 * and gives null for any other column type.
 */
package com.telmelia.gui.table.cell;

import com.telmelia.fuzdata.prefs.mainTableColumns.EnumColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.MainTableTextColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.TagColumn;
import com.telmelia.gui.table.TableRow;

public class CellValues {

    public static CellValues instance = new CellValues();

    // Value shown in a main table cell, chosen by the kind of column
    public Object getValue(TableRow r) {

        // Enum columns read the mood value stored under the row's mood key.
        if (r.column instanceof EnumColumn) {
            return r.data.getMoodValue(r.moodKey);
        }
        else if (r.column instanceof MainTableTextColumn) {
            // A text column with no stored entry shows an empty string rather than null.
            if (r.data.textCols.containsKey((MainTableTextColumn) r.column)) {
                return r.data.textCols.get((MainTableTextColumn) r.column);
            }
            else return "";
        }
        else if (r.column instanceof TagColumn) {
            // Autoboxed to a Boolean that is true when the row's tag is among the data's tags.
            return r.data.tags.contains(r.tag);
        }
        else return null;
    }
}
