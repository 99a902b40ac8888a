/*
 * Default settings for a landscape horizontal schedule that prints units side by side on one page
 * in columns, with no cover and no legend. The parent's defaults are applied first and then
 * overridden, and the three breakdown layouts are rebuilt from the given document. The preset is
 * offered only when the current board is a NormalBoard.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.actions.BreakdownLayoutFactory;
import com.telmelia.actions.BoardDayQueries;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;

public class HorizScheduleUnitsOneSidePrintPrefs extends HorizSchedulePrintPrefs {

    @Override
    public void setToDefaults (FuzDocument document, PrintPrefs currentSettings) {
	// Parent defaults must come first; calling super afterwards would overwrite the overrides
	// below.
	super.setToDefaults (document, currentSettings);
	name = null;
	i18nName = "DrehplanUnitsEineSeite";
	coverType = CoverType.NONE;
	portraitMode = false;
	printUnitsSideBySide = true;
	printUnitsOnePageInColumns = true;
	truncateContent = true;
	printLegend = false;
	scheduledTimes = true;
	// The layouts are built from the document passed in, not copied from currentSettings.
	scenesLayout = BreakdownLayoutFactory.createScenesLayout (document);
	dayBreaksLayout = BreakdownLayoutFactory.createDayBreaksLayout (document);
	commentsLayout = BreakdownLayoutFactory.createCommentsLayout (document);
    }

    @Override
    public String getDescription () {
	return Localizer.localize ("InfoStringDrehplanDruckUnitsAufEinerSeite");
    }

    @Override
    public boolean canBePrintedWithCurrentBoardSelection (ManagedDoc<FuzDocument> doc) {
	NamedBoard board = BoardDayQueries.getBoard (doc);
	// Returns false when no board is selected, and also for any NamedBoard that is not a
	// NormalBoard.
	return (board != null && board instanceof NormalBoard);
    }

}
