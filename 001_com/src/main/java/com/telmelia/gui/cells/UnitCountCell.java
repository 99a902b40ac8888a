/*
 * Builds a board cell's display value from a CellContext: kind 0 and the model type key give time
 * and date strings, a view gives a countable sum, and a unit gives its count joined with a runtime
 * string; other contexts yield null.
 */
package com.telmelia.gui.cells;

import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.actions.ClockTimeFormatter;
import com.telmelia.actions.CountableFormat;
import com.telmelia.gui.TagteilerDateFormats;
import com.telmelia.gui.board.CellContext;
import com.telmelia.validation.DocumentValidator;
import com.selrenix.serialization.data.DocumentLike;

/**
 * Shows count of current board (if settings are set accordingly)
 */
public class UnitCountCell {
	
	
	public static UnitCountCell INSTANCE = new UnitCountCell();
	
	public Object getValue(CellContext context) {
		if(context.kind == 0) {
			return ClockTimeFormatter.format(context.strip,
					false, true, true, false, false, false, 
					context.settings.content.prefs.timeZone, context.settings.content.prefs.unitPrefs,
					false, true, true, true);
		}
		else if (context.kind == context.model.getType().getKey()) {
			TagteilerDateFormats formats = TagteilerDateFormats.create(context.strip, context.settings.content.prefs.timeZone, context.settings.content.prefs.unitPrefs)
					.build()
					.withUnit()
					.withType(context.model.getType().getDayBreak());
			// if the document isn't valid yet, initialize before finishing
			if(!DocumentValidator.check((DocumentLike)context.document).isValid())
				formats.init();
			
			return formats.finish();
		}
		else if(context.view != null) {
			// seriesMode sets the scope: all units of the strip, or only the first unit, whose own
			// day break also supplies the per-unit count below.
			if(context.settings.content.prefs.unitPrefs.seriesMode) {
				return CountableFormat.format(context.strip.getCountableSumOfAllUnits(context.view), context.view.prefs.columnType);
			} else {
				return CountableFormat.format(context.strip.getCountableSumOfFirstUnit(context.view), context.view.prefs.columnType);
			}
			
		}
		else if(context.unit != null) {
			StringBuilder displayText = new StringBuilder();
			if(context.unit.count) {
				if (context.settings.content.prefs.unitPrefs.seriesMode) {
					if(context.strip.cachedFilmObjectCount.containsKey(context.unit)) {
						int localCount = context.strip.cachedFilmObjectCount.get(context.unit);
						if(localCount > 0)
							displayText.append(localCount);
					}
				} else {
					DayBreak unitBreak = context.strip.getFirstUnitDayBreak();
					if(unitBreak.cachedFilmObjectCount.containsKey(context.unit)) {
						int localCount = unitBreak.cachedFilmObjectCount.get(context.unit);
						if(localCount > 0)
							displayText.append(localCount);
					}
				}
			}
			// For example, count 3 with runtime text r gives "3 r". With no positive count only r
			// shows. If both are empty, the result is an empty string rather than null.
			String runtimeString = ClockTimeFormatter.format(context.settings, context.unit.cat, context.strip);
			if(!runtimeString.isEmpty()) {
				if(displayText.length() > 0)
					displayText.append(" ");
				displayText.append(runtimeString);
			}
			return displayText.toString();
		} else {
			return null;
		}
	}
}
