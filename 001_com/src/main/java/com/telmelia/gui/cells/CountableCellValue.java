/*
 * Picks the display value for one board cell from a CellContext, trying cases in order: kind 0
 * gives a clock-time string for the day break, a kind equal to the model type's key gives a built
 * date-format string, a countable column gives the view's formatted countable sum, and a unit
 * gives its cached object count from the connected day break; anything else yields null.
 */
package com.telmelia.gui.cells;

import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.actions.ClockTimeFormatter;
import com.telmelia.actions.CountableFormat;
import com.telmelia.gui.TagteilerDateFormats;
import com.telmelia.gui.board.CellContext;

/**
 * Retrieves cell value for any countable column
 */
public class CountableCellValue {

	public static CountableCellValue INSTANCE = new CountableCellValue();

	public Object getValue(CellContext context) {
		// Tested before the type-key branch, so a type key of 0 still lands here.
		if(context.kind == 0) {
			return ClockTimeFormatter.format(context.dayBreak,
					false, true, true, false, false, false, 
					context.settings.content.prefs.timeZone, context.settings.content.prefs.unitPrefs,
					false, true, true, true);
		}
		else if (context.kind == context.model.getType().getKey()) {
			return TagteilerDateFormats.create(context.dayBreak, context.settings.content.prefs.timeZone, context.settings.content.prefs.unitPrefs)
					.withFormat()
					.build()
					.withType(context.model.getType().getDayBreak())
					.init()
					.finish();
		}
		else if(context.column instanceof CountableColumn) {
			return CountableFormat.format(context.dayBreak.getCountableSum(context.view), context.view.prefs.columnType);
		}
		else if(context.unit != null) {
			if(context.unit.count) {
				// A unit not marked for counting, a missing entry, or a count of zero all fall
				// through to null, leaving the cell empty.
				if(context.dayBreak.connectedDayBreak.cachedFilmObjectCount.containsKey(context.unit)) {
					int localCount = context.dayBreak.connectedDayBreak.cachedFilmObjectCount.get(context.unit);
					if(localCount > 0) {
						return ""+localCount;
					}
				}
			}
			return null;
		} else {
			return null;
		}
	}
}
