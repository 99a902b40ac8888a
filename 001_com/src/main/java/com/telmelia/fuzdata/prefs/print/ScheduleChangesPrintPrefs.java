/*
 * Holds the print settings for a list of schedule changes: a board to compare with and whether
 * entries are ordered chronologically, on top of the PrintPrefs state. boardToCompare is the only
 * document reference kept here, so copy, transfer and deletion each handle it. The copy shares it,
 * transfer clears it, and deletion clears it on the counterpart in the change set. Printing is
 * only allowed when BoardDayQueries can find a board for the document.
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

public class ScheduleChangesPrintPrefs extends PrintPrefs {
    public NormalBoard boardToCompare;
    public boolean orderChronologically;

    @Override
    public void setToDefaults(FuzDocument doc, PrintPrefs p) {
        super.setToDefaults(doc, p);
        name = null;
        i18nName = "DrehplanAenderungen";
        printType = PrintType.LISTS;
        // Defaults print the shooting area with the episode, id and set columns, and no comparison
        // board is chosen.
        printingRange = PrintRange.SHOOTING_AREA;
        printedColumns.clear();
        printedColumns.add(doc.content.prefs.columnPrefs.episodeColumn);
        printedColumns.add(doc.content.prefs.columnPrefs.idColumn);
        printedColumns.add(doc.content.prefs.columnPrefs.setCol);
        orderChronologically = true;
        boardToCompare = null;
    }

    @Override
    public PrintPrefs copy(FuzDocument doc) {
        ScheduleChangesPrintPrefs sc = (ScheduleChangesPrintPrefs)super.copy(doc);
        sc.boardToCompare = boardToCompare;
        sc.orderChronologically = orderChronologically;
        return sc;
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        return super.returnAllContainedFuzDatas();
    }

    @Override
    public boolean autoBoardsSelectable() {
        return false;
    }

    @Override
    public void transferToNewDocument(FuzDocument oldDoc, FuzDocument newDoc, ChangeSet changes, Set<FuzData> transferredDatas) {
        super.transferToNewDocument(oldDoc, newDoc, changes, transferredDatas);
        // The comparison board is not mapped into the new document; it is cleared once the parent
        // transfer has run.
        boardToCompare = null;
    }

    @Override
    public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc) {
        // A null result from findBoard means there is no board to list changes for, so this
        // printout is refused.
        return BoardDayQueries.findBoard(doc) != null;
    }

    @Override
    public void datasWillBeDeleted(ManagedDoc doc, ChangeSet changes, Collection<? extends Data> d) throws ManagerException {
        super.datasWillBeDeleted(doc, changes, d);
        if (boardToCompare != null && d.contains(boardToCompare))
            ((ScheduleChangesPrintPrefs)changes.counterpartOf(this)).boardToCompare = null;
    }

    @Override
    public String getDescription() {
        return Localizer.localize("InfoStringDrehplanAenderungen");
    }
}
