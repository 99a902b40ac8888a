/*
 * Holds the print settings for a schedule-changes list: a board to compare against and a
 * chronological-ordering flag, on top of the inherited settings. applyDefaults and adaptToDocument
 * both set the board to null, and removeDeletedItems reacts when that board is deleted. The
 * printout is never offered as available, and it is locked whenever the document has a normal
 * board.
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

public class ScheduleChangesPrintPrefs extends PrintPrefs {
	
	/**
	 * May be null. It is never mapped to another document; adaptToDocument clears it instead.
	 */
	public NormalBoard boardToCompare;

	public boolean orderChronologically;

	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		
		name = null;
		i18nName = "DrehplanAenderungen";
		printType = PrintType.LISTS;
		// Printing defaults to the shooting area range.
		printingRange = PrintRange.SHOOTING_AREA;
		
		// The episode, ID and set columns replace any columns the superclass selected.
		printedColumns.clear();
		printedColumns.add(doc.content.prefs.columnPrefs.episodeColumn);
		printedColumns.add(doc.content.prefs.columnPrefs.idColumn);
		printedColumns.add(doc.content.prefs.columnPrefs.setCol);

		orderChronologically = true;
		
		boardToCompare = null;
	}
	
	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		ScheduleChangesPrintPrefs prefs = (ScheduleChangesPrintPrefs) super.copyForDocument(fuzdoc);
		
		// The board reference is shared with the copy, not duplicated.
		prefs.boardToCompare = boardToCompare;
		prefs.orderChronologically = orderChronologically;
		
		return prefs;
	}
	
	@Override
	public Set<FuzData> getFuzDataSet() {
		return super.getFuzDataSet();
	}

	@Override
	public boolean isAvailable() {
		return false;
	}
	
	@Override
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument doc, ObjectCopier dm, Set<FuzData> columnsNotFound) {
		super.adaptToDocument(fromDoc, doc, dm, columnsNotFound);
		
		// The board is dropped instead of being mapped to the target document.
		boardToCompare = null;
	}

	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		return BoardCtrl.getNormalBoard(mdoc) != null;
	}
	

	@Override
	public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier dm, Collection<? extends Data> datasToDel) throws ManagerException {
		super.removeDeletedItems(mdoc, dm, datasToDel);
		
		// The null check avoids a contains call with null. If the compared board is deleted, dm
		// copies this object and the copy's board is cleared; this object's field is left as it is
		// here.
		if (boardToCompare != null && datasToDel.contains(boardToCompare)) {
			@SuppressWarnings("unchecked")
			ScheduleChangesPrintPrefs scpp_dup = (ScheduleChangesPrintPrefs) dm.copy(this);
			scpp_dup.boardToCompare = null;
		}
	}

	@Override
	public String getDescription() {
		return Translator.translate("InfoStringDrehplanAenderungen");
	}

    @Override
    public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
        // Protectable-item copies reuse copyForDocument.
        return copyForDocument(document);
    }
}
