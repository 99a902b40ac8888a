/*
 * Extends the per-element scene settings with options for shooting periods: date alignment, scene
 * and blocking-time output, conflict printing, date grouping and comparison with another board.
 * Each override calls the ScenesPerElementPrintPrefs version first, so the inherited column sets
 * are copied, defaulted, transferred and cleaned on deletion before the fields here are handled.
 * printConflicts exposes blockingConflicts for the PrintPrefsWithPrintableConflicts interface.
 * doComparison decides whether a comparison is actually made.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.actions.BoardDayQueries;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ChangeSet;

import java.util.Collection;
import java.util.Set;

public class ShootingPeriodsPrintPrefs extends ScenesPerElementPrintPrefs implements PrintPrefsWithPrintableConflicts {
    public boolean alignShootingDates, printScenes, blockingTimes, blockingTimesTitles, blockingTimesDescr, blockingConflicts, alignBlockingTimes;
    public boolean compare;
    public boolean printOnlyChangedItems;
    public boolean groupDates;
    public NormalBoard boardToCompare;

    @Override
    public PrintPrefs copy(FuzDocument doc) {
        ShootingPeriodsPrintPrefs pp = (ShootingPeriodsPrintPrefs)super.copy(doc);
        pp.alignShootingDates = alignShootingDates;
        pp.printScenes = printScenes;
        pp.blockingTimes = blockingTimes;
        pp.blockingTimesTitles = blockingTimesTitles;
        pp.blockingTimesDescr = blockingTimesDescr;
        pp.blockingConflicts = blockingConflicts;
        pp.alignBlockingTimes = alignBlockingTimes;
        pp.compare = compare;
        pp.printOnlyChangedItems = printOnlyChangedItems;
        pp.groupDates = groupDates;
        pp.boardToCompare = boardToCompare;
        return pp;
    }

    @Override
    public void datasWillBeDeleted(ManagedDoc doc, ChangeSet changes, Collection<? extends Data> d) throws ManagerException {
        super.datasWillBeDeleted(doc, changes, d);
        if (boardToCompare != null && d.contains(boardToCompare))
            ((ShootingPeriodsPrintPrefs)changes.counterpartOf(this)).boardToCompare = null;
    }

    @Override
    public void setToDefaults(FuzDocument doc, PrintPrefs p) {
        // The parent defaults also set i18nName and orderScenes. These lines run after it, so they
        // overwrite the name, and comparison starts off with no board.
        super.setToDefaults(doc, p);
        name = null;
        i18nName = "Drehzeiten";
        printType = PrintType.LISTS;
        alignShootingDates = false;
        printScenes = true;
        orderScenes = true;
        blockingTimes = true;
        blockingTimesTitles = true;
        blockingTimesDescr = false;
        blockingConflicts = false;
        alignBlockingTimes = true;
        compare = false;
        printOnlyChangedItems = false;
        groupDates = true;
        boardToCompare = null;
    }

    @Override
    public void transferToNewDocument(FuzDocument oldDoc, FuzDocument newDoc, ChangeSet changes, Set<FuzData> transferredDatas) {
        super.transferToNewDocument(oldDoc, newDoc, changes, transferredDatas);
        // As in ScheduleChangesPrintPrefs, the comparison board is cleared after the transfer
        // rather than mapped into the new document.
        boardToCompare = null;
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        return super.returnAllContainedFuzDatas();
    }

    @Override
    public boolean autoBoardsSelectable() {
        return false;
    }

    public boolean doComparison(FuzDocument doc) {
        // Comparison needs the flag, a chosen board, and a board other than the current one. With
        // compare true and boardToCompare equal to the current board, the result is false, so a
        // board is never compared with itself.
        boolean ret = compare
                && boardToCompare != null
                && boardToCompare != BoardDayQueries.currentBoard(doc);
        return ret;
    }

    @Override
    public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc) {
        // This replaces the inherited always-true result, so this printout needs a board that
        // findBoard can locate.
        return BoardDayQueries.findBoard(doc) != null;
    }

    @Override
    public boolean printConflicts() {
        return blockingConflicts;
    }

    @Override
    public String getDescription() {
        return Localizer.localize("InfoStringDrehzeiten");
    }

}
