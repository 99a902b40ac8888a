/*
 * Extends the scenes-per-element print settings with shooting-date alignment, scene listing,
 * blocking-time options and a compare mode against another board. hasBoardChanges reports a
 * comparison only when compare is on and the chosen board differs from the document's current
 * board. isFlagged exposes blockingConflicts through PrintFlagSource. Like the schedule-changes
 * printout, it is never available and is locked whenever the document has a normal board.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.BoardCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.boards.NormalBoard;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.Collection;
import java.util.Set;

public class ShootingPeriodsPrintPrefs extends ScenesPerElementPrintPrefs implements PrintFlagSource {

	/** Align shooting dates. */
	public boolean alignShootingDates;
	
	/** Print list of scenes. */
	public boolean printScenes;
	
	/** Shows the blocking times*/
	public boolean blockingTimes, blockingTimesTitles, blockingTimesDescr, blockingConflicts, alignBlockingTimes;
	
	/**
	 * compare turns comparison on, and boardToCompare is only consulted while it is true.
	 */
	public boolean compare, printOnlyChangedItems, groupDates;

	/** Only valid while compare is enabled! */
    public NormalBoard boardToCompare;

	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		ShootingPeriodsPrintPrefs prefs = (ShootingPeriodsPrintPrefs) super.copyForDocument(fuzdoc);
		
		prefs.alignShootingDates = alignShootingDates;
		prefs.printScenes = printScenes;
		prefs.blockingTimes = blockingTimes;
		prefs.blockingTimesTitles = blockingTimesTitles;
		prefs.blockingTimesDescr = blockingTimesDescr;
		prefs.blockingConflicts = blockingConflicts;
		prefs.alignBlockingTimes = alignBlockingTimes;

		prefs.compare = compare;
		prefs.printOnlyChangedItems = printOnlyChangedItems;
		prefs.groupDates = groupDates;
		// The board reference is shared with the copy, not duplicated.
		prefs.boardToCompare = boardToCompare;

		return prefs;
	}

    @Override
    public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier dm, Collection<? extends Data> datasToDel) throws ManagerException {
        super.removeDeletedItems(mdoc, dm, datasToDel);

        // This runs after the superclass has checked the four column sets. A deleted compared
        // board is cleared only on a dm copy.
        if (boardToCompare != null && datasToDel.contains(boardToCompare)) {
            @SuppressWarnings("unchecked")
            ShootingPeriodsPrintPrefs sppp_dup = (ShootingPeriodsPrintPrefs) dm.copy(this);
            sppp_dup.boardToCompare = null;
        }
    }

    @Override
    public void applyDefaults(FuzDocument doc) {
		// The superclass sets the scenes-per-element defaults, such as the roles column, before
		// these overrides.
		super.applyDefaults(doc);
		name = null;
		i18nName = "Drehzeiten";
		printType = PrintType.LISTS;
		
		//Defaults:
		alignShootingDates = false;
		printScenes = true;
		// Already true from the superclass; it is set again here anyway.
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
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument toDoc, ObjectCopier dm, Set<FuzData> columnsNotFound){
		super.adaptToDocument(fromDoc, toDoc, dm, columnsNotFound);
		
		// The compared board is not mapped to the target document; comparison then has no board
		// until one is chosen.
		boardToCompare = null;
	}
	
	@Override
	public Set<FuzData> getFuzDataSet() {
		return super.getFuzDataSet();
	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	public boolean hasBoardChanges(FuzDocument doc) {
		// For example, with compare on, boardToCompare B and current board A, this returns true.
		// It returns false when B is the current board or when no board is set. The comparison
		// checks object identity, not equals.
		return compare && boardToCompare != null && boardToCompare != BoardCtrl.getBoard(doc);
	}

	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		return BoardCtrl.getNormalBoard(mdoc) != null;
	}

	@Override
	public boolean isFlagged() {
		// Blocking conflicts are the only setting that marks this printout as flagged.
		return blockingConflicts;
	}

	@Override
	public String getDescription() {
		return Translator.translate("InfoStringDrehzeiten");
	}

    @Override
    public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
        return copyForDocument(document);
    }

}
