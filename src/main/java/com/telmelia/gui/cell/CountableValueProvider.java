/*
 * Picks a day-row cell's value by column: column 0 gets the break label, the info column gets a
 * day-number, flag and time summary, countable columns get the day break's formatted count, and
 * counting category columns get the cached count as text. Checks run in that order, so the first
 * match wins. Other columns, and missing or zero counts, give null.
 */
package com.telmelia.gui.cell;

import com.telmelia.controller.CountableFormat;
import com.telmelia.controller.StripFormatter;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.gui.maintable.StripCell;

/**
 * Values for DayBreakStrip rows, read through context.timedStrip.
 */
public class CountableValueProvider {

    public static CountableValueProvider instance = new CountableValueProvider();

    public Object getValue(StripCell context) {
        if (context.col == 0) {
            return StripFormatter.formatBreakLabel(context.timedStrip, false, true, true, false, false, false, context.document.content.prefs.timeZone, context.document.content.prefs.unitPrefs, false, true, true, true);
        } else if (context.col == context.table.createPaintCache().getInfoColumnStart()) {
            // Unlike the other day rows, this adds the day number and always includes the time,
            // with no edition check.
            return ShootingDayFormatBuilder.create(context.timedStrip, context.document.content.prefs.timeZone, context.document.content.prefs.unitPrefs).withDayNumber().withFlag()
                    .setSmall(context.table.createPaintCache().isNarrow())
                    .withTime().format();
        } else if (context.column instanceof CountableColumn) {
            // The total comes from the day break itself and is formatted by the column's type.
            return CountableFormat.formatCountable(context.timedStrip.dayBreak.countFor(context.countableColumn), context.countableColumn.prefs.columnType);
        } else if (context.categoryColumn != null) {
            // The count
            if (context.categoryColumn.count) {
                // Checking the key first sends a category with no cached count to null.
                if (context.timedStrip.dayBreak.cachedFilmObjectCount.containsKey(context.categoryColumn)) {
                    int count = context.timedStrip.dayBreak.cachedFilmObjectCount.get(context.categoryColumn);
                    // A zero count leaves the cell empty instead of showing "0".
                    if (count > 0) {
                        return count + "";
                    }
                }
            }
            return null;
        }
        return null;
    }
}
