/*
 * Builds a ScheduleView renderer for a strip cell from its conflict data.
 */
package com.telmelia.gui.columntext;

import com.telmelia.gui.board3.StripConflicts;

public class ColumnRendererFactory {
	public static ColumnRendererFactory INSTANCE = new ColumnRendererFactory();

	public ColumnRendererFactory() {
	}

	public Object getRenderer(StripConflicts conflicts) {
		// Null when a column group is set and comments are off in prefs; an enabled label owner
		// selects boneyard column prefs, otherwise main column prefs.
		return (conflicts.columnGroup != null && !conflicts.prefs.useInComments) ? null : new ScheduleView(
				conflicts.scheduleLabel,
				conflicts.prefs,
				conflicts.title,
				conflicts.labelOwner.isEnabled() ? conflicts.userPrefsOwner.volatileUserPrefs.boneyardColumnPrefs : conflicts.userPrefsOwner.volatileUserPrefs.mainColumnPrefs);
	};
}
