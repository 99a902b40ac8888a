/*
 * Horizontal schedule preset that prints units side by side across several pages. It is offered
 * only when the current board is a NormalBoard. Orientation and layouts keep the parent's
 * defaults.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.actions.BoardDayQueries;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;

public class HorizScheduleUnitsSideBySidePrintPrefs extends HorizSchedulePrintPrefs {

    @Override
    public void setToDefaults (FuzDocument document, PrintPrefs currentSettings) {
	super.setToDefaults (document, currentSettings);
	name = null;
	i18nName = "DrehplanUnitsSideBySide";
	coverType = CoverType.NONE;
	printUnitsSideBySide = true;
	// This is the only flag that differs from the one-page units preset: here the units are not
	// packed into columns on a single page.
	printUnitsOnePageInColumns = false;
	truncateContent = true;
	printLegend = false;
    }

    @Override
    public String getDescription () {
	return Localizer.localize ("InfoStringDrehplanDruckUnitsAufMehrerenSeiten");
    }

    @Override
    public boolean canBePrintedWithCurrentBoardSelection (ManagedDoc<FuzDocument> doc) {
	NamedBoard board = BoardDayQueries.getBoard (doc);
	return (board != null && board instanceof NormalBoard);
    }

}
