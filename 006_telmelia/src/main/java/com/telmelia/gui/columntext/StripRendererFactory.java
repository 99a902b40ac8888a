/*
 * Chooses a renderer for one board cell by testing its column type and strip type in a fixed
 * order, then delegating to the matching shared factory. Column tests come first, so a category or
 * countable column overrides the strip's usual renderer. A strip that matches no branch gets null.
 */
package com.telmelia.gui.columntext;

import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.mainTableColumns.CountableColumn;
import com.telmelia.fuzdata.strips.Comment;
import com.telmelia.fuzdata.strips.DayBreak;
import com.telmelia.fuzdata.strips.FilmObjectStrip;
import com.telmelia.fuzdata.strips.Scene;
import com.telmelia.fuzdata.strips.VirtualDayBreak;
import com.telmelia.fuzdata.strips.VirtualUnitBreak;
import com.telmelia.fuzdata.strips.VirtualVoidStrip;
import com.telmelia.gui.board3.StripConflicts;

/**
 * Returns Strip renderers to the table as needed
 * 
 *
 */
public class StripRendererFactory {
	public static StripRendererFactory INSTANCE = new StripRendererFactory();

	public StripRendererFactory() {

	}

	public Object getRenderer(StripConflicts stripConflicts) {
		// A category column on a strip that is not a FilmObjectStrip falls through to the
		// strip-type checks below.
		if (stripConflicts.column instanceof CategoryColumn && stripConflicts.strip instanceof FilmObjectStrip) {
			return ColumnRendererFactory.INSTANCE.getRenderer(stripConflicts);
		} else if (stripConflicts.column instanceof CountableColumn && (stripConflicts.strip instanceof Scene || (stripConflicts.strip instanceof Comment && stripConflicts.userPrefs.prefs.useInComments))) {
			// Reached for countable columns on scenes, or on comments when useInComments is set;
			// other comments fall to the Comment branch.
			return CountableColumnRendererFactory.INSTANCE.getRenderer(stripConflicts);
		} else if (stripConflicts.strip instanceof Scene) {
			return SceneRendererFactory.INSTANCE.getRenderer(stripConflicts);
		} else if (stripConflicts.strip instanceof Comment) {
			return CommentRendererFactory.INSTANCE.getRenderer(stripConflicts);
		} else if (stripConflicts.strip instanceof DayBreak) {
			return DayBreakRendererFactory.INSTANCE.getRenderer(stripConflicts);
		} else if (stripConflicts.strip instanceof VirtualDayBreak) {
			// Virtual day breaks are routed to SuggestionOwner.
			return SuggestionOwner.INSTANCE.getRenderer(stripConflicts);
		} else if (stripConflicts.strip instanceof VirtualUnitBreak) {
			return VirtualUnitBreakRendererFactory.INSTANCE.getRenderer(stripConflicts);
		} else if (stripConflicts.strip instanceof VirtualVoidStrip) {
			return VirtualVoidStripRendererFactory.INSTANCE.getRenderer(stripConflicts);
		}

		// Reached for any strip type not listed above.
		return null;
	}

}
