/*
 * Supplies cell values for virtual day strips, reading from the cell's spacer strip. The first
 * column gets the break label, the info column a shooting-day label, countable columns a formatted
 * count, and category columns a count with blocked film objects. In series mode the counts come
 * from the strip's caches; otherwise they come from its day break data or its first day break. Any
 * other column gets null.
 */
package com.telmelia.gui.cell;

import com.telmelia.controller.CountableFormat;
import com.telmelia.controller.StripFormatter;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.licensing.LicenseState;
import com.selrenix.serialization.data.SerializableData;

public class DayBreakValueProvider {

    public static DayBreakValueProvider instance = new DayBreakValueProvider();

    public Object getValue(StripCell context) {
        if(context.col == 0) {
            return StripFormatter.formatBreakLabel(context.spacerStrip, false, true, true, false, false, false, context.document.content.prefs.timeZone, context.document.content.prefs.unitPrefs, false, true, true, true);
        }
        else if(context.col == context.table.createPaintCache().getInfoColumnStart()) {
            // The day label always has the flag and date, and uses the small form when the paint
            // cache reports a narrow layout.
            ShootingDayFormatBuilder dbf = ShootingDayFormatBuilder.create(context.spacerStrip, context.document.content.prefs.timeZone, context.document.content.prefs.unitPrefs)
                    .withFlag().withDate().setSmall(context.table.createPaintCache().isNarrow());
            // Times are added only for editions other than the standard one.
            if (!LicenseState.getEditionOf((SerializableData) context.managedDoc).isStandard()) {
                dbf.withTime();
            }
            return dbf.format();
        }
        else if(context.countableColumn != null) {
            // Series mode reads the count from the strip's cache; otherwise the count comes from
            // the day break.
            if(context.document.content.prefs.unitPrefs.seriesMode) {
                return CountableFormat.formatCountable(context.spacerStrip.countFromCache(context.countableColumn), context.countableColumn.prefs.columnType);
            }
            else {
                return CountableFormat.formatCountable(context.spacerStrip.countFromDayBreak(context.countableColumn), context.countableColumn.prefs.columnType);
            }
        }
        else if(context.categoryColumn != null) {
            StringBuilder sb = new StringBuilder();
            // The count prefix appears only for counting category columns, and only when the
            // cached count is above zero; a missing cache entry or a zero count leaves it empty.
            if(context.categoryColumn.count) {
                if(context.document.content.prefs.unitPrefs.seriesMode) {
                    if(context.spacerStrip.categoryCache.containsKey(context.categoryColumn)) {
                        int count = context.spacerStrip.categoryCache.get(context.categoryColumn);
                        if (count > 0) {
                            sb.append(count);
                        }
                    }
                }
                else {
                    DayBreak dayBreakOfFirstUnit = context.spacerStrip.getFirstDayBreak();
                    if(dayBreakOfFirstUnit.cachedFilmObjectCount.containsKey(context.categoryColumn)) {
                        int count = dayBreakOfFirstUnit.cachedFilmObjectCount.get(context.categoryColumn);
                        if (count > 0) {
                            sb.append(count);
                        }
                    }
                }
            }

            // Blocked film objects follow the count after one space, so count 3 and text X give 3
            // X. Either part alone is returned without the space, and both empty give an empty
            // string.
            String str = StripFormatter.formatBlockedFilmObjects(context.document, context.categoryColumn.cat, context.spacerStrip);
            if(!str.isEmpty()) {
                if(sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(str);
            }
            return sb.toString();
        }

        return null;
    }
}
