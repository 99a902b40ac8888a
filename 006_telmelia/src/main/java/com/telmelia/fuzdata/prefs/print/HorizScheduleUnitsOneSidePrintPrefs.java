/*
 * Variant of the horizontal schedule that prints all units side by side on one landscape page. It
 * reuses the parent defaults, then turns off the cover and legend, truncates content, shows
 * scheduled times, and replaces the scene, day-break and comment layouts with side-by-side
 * versions. It can print only when the current board is a NormalBoard.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.BoardUtils;
import com.telmelia.actions.PrintLayouts;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NamedBoard;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.selrenix.rest.messages.Messages;
import com.selrenix.rest.manager.ManagedDoc;

public class HorizScheduleUnitsOneSidePrintPrefs extends HorizSchedulePrintPrefs {

    // ------------------------------------------------------------------------
    // METHODS
    // ------------------------------------------------------------------------

    @Override
    public void setToDefaults(FuzDocument doc, PrintPrefs printPrefs){
        // The parent defaults must run first, because the assignments below override its flags and
        // layouts.
        super.setToDefaults(doc, printPrefs);

        this.name = null;
        this.i18nName = "DrehplanUnitsEineSeite";
        
        coverType = CoverType.NONE;
        portraitMode = false;
        
        printUnitsSideBySide = true;
        printUnitsOnePageInColumns = true;
        
        truncateContent = true;
        
        printLegend = false;
        scheduledTimes = true;
        
        // The unit-break layout is not replaced and keeps the parent's version.
        scenesLayout = PrintLayouts.createSideBySideSceneLayout(doc);
        dayBreaksLayout = PrintLayouts.createSideBySideDayBreakLayout(doc);
        commentsLayout = PrintLayouts.createSideBySideCommentLayout(doc);
    }

    // ------------------------------------------------------------------------
    // GETTERS
    // ------------------------------------------------------------------------

    @Override
    public String getDescription() {
        return Messages.getString("InfoStringDrehplanDruckUnitsAufEinerSeite");
    }
    
    @Override
    public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc){
        
        NamedBoard currentBoard = BoardUtils.getCurrentBoard(doc);
        
        // This is stricter than the parent: a current board of any other NamedBoard kind refuses
        // this print.
        if (currentBoard == null || !(currentBoard instanceof NormalBoard))
            return false;
        
        return true;
    }
}
