/*
 * Supplies cell values for day break strips from the cell's day break. It gives the same break
 * label, shooting-day label, countable and category texts as the virtual day provider. Unlike that
 * provider, it always reads the day break's own counts and has no series-mode branch.
 */
package com.telmelia.gui.cell;

import com.telmelia.controller.CountableFormat;
import com.telmelia.controller.StripFormatter;
import com.telmelia.gui.ShootingDayFormatBuilder;
import com.telmelia.gui.maintable.StripCell;
import com.telmelia.licensing.LicenseState;
import com.selrenix.serialization.data.SerializableData;

public class SceneValueProvider {

    public static SceneValueProvider instance = new SceneValueProvider();

    public Object getValue(StripCell context) {
        if(context.col == 0) {
            return StripFormatter.formatBreakLabel(context.dayBreak, false, true, true, false, false, false, context.document.content.prefs.timeZone, context.document.content.prefs.unitPrefs, false, true, true, true);
        }
        else if(context.col == context.table.createPaintCache().getInfoColumnStart()) {
            ShootingDayFormatBuilder dbf = ShootingDayFormatBuilder.create(context.dayBreak, context.document.content.prefs.timeZone, context.document.content.prefs.unitPrefs)
                    .withFlag().withDate().setSmall(context.table.createPaintCache().isNarrow());
            // Start and end times are shown for every edition except the standard one.
            if(!LicenseState.getEditionOf((SerializableData) context.managedDoc).isStandard()) {
                dbf.withTime();
            }
            return dbf.format();
        }
        else if(context.countableColumn != null) {
            return CountableFormat.formatCountable(context.dayBreak.countFor(context.countableColumn), context.countableColumn.prefs.columnType);
        }
        else if(context.categoryColumn != null) {
            StringBuilder sb = new StringBuilder();
            if(context.categoryColumn.count) {
                // A count missing from the day break's cache, or a zero count, adds no number; the
                // text then holds only the blocked film objects.
                if (context.dayBreak.cachedFilmObjectCount.containsKey(context.categoryColumn)) {
                    int count = context.dayBreak.cachedFilmObjectCount.get(context.categoryColumn);
                    if (count > 0) {
                        sb.append(count);
                    }
                }
            }

            // With count 2 and blocked text X, the cell reads 2 X.
            String str = StripFormatter.formatBlockedFilmObjects(context.document, context.categoryColumn.cat, context.dayBreak);
            if(!str.isEmpty()) {
                if(sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append(str);
            }
            return sb.toString();
        }
        // Columns other than these get null.
        return null;
    }
}
