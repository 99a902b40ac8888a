/*
 * Holds the print settings for a set list: flags for contacts, folders, prefixes, moods and
 * scenes, shooting days and blocking times, a grouping flag, and the note columns to print. Only
 * printedNotesColumns refers to document data, so it is the only field handled in
 * transferToNewDocument and datasWillBeDeleted. The boolean flags are just copied and given
 * defaults. The document's set column is added to the connected protectables, tying this printout
 * to that column.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.rights.Protectable;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ColumnStore;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.tools.CollectionUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SetListPrintPrefs extends PrintPrefs {
    public boolean printContact1, printContact2, printFolders, printPrefixes;
    public Set<CategoryTextColumn> printedNotesColumns = new HashSet<CategoryTextColumn>();
    public boolean printMoodsAndScenes, printShootingDays, printBlockingTimes, printBlockingTimesTitles, printBlockingTimesDescr, alignBlockingTimes;
    public boolean groupByLocation;

    @Override
    public PrintPrefs copy(FuzDocument doc) {
        SetListPrintPrefs slp = (SetListPrintPrefs)super.copy(doc);
        slp.printContact1 = printContact1;
        slp.printContact2 = printContact2;
        slp.printFolders = printFolders;
        slp.printPrefixes = printPrefixes;
        // The copy's note set is cleared before addAll, so it ends up with exactly this object's
        // note columns even if the parent copy left entries in it.
        slp.printedNotesColumns.clear();
        slp.printedNotesColumns.addAll(printedNotesColumns);
        slp.printMoodsAndScenes = printMoodsAndScenes;
        slp.printShootingDays = printShootingDays;
        slp.printBlockingTimes = printBlockingTimes;
        slp.printBlockingTimesTitles = printBlockingTimesTitles;
        slp.printBlockingTimesDescr = printBlockingTimesDescr;
        slp.alignBlockingTimes = alignBlockingTimes;
        slp.groupByLocation = groupByLocation;
        return slp;
    }

    @Override
    public void setToDefaults(FuzDocument doc, PrintPrefs p) {
        super.setToDefaults(doc, p);
        name = null;
        i18nName = "Motivliste";
        printType = PrintType.LISTS;
        printMoodsAndScenes = true;
        printShootingDays = true;
        // Blocking times are off by default while their titles and alignment are on and the
        // description is off, so switching only printBlockingTimes on keeps those settings.
        // Folders and prefixes start off, grouping by location starts on, and printedNotesColumns
        // is not touched here, so it keeps its current entries.
        printBlockingTimes = false;
        printBlockingTimesTitles = true;
        printBlockingTimesDescr = false;
        alignBlockingTimes = true;
        printContact1 = true;
        printContact2 = true;
        printFolders = false;
        printPrefixes = false;
        groupByLocation = true;

    }

    @Override
    public void transferToNewDocument(FuzDocument oldDoc, FuzDocument newDoc, ChangeSet changes, Set<FuzData> transferredDatas) {
        super.transferToNewDocument(oldDoc, newDoc, changes, transferredDatas);
        printedNotesColumns = transferNoteColumnsToNewDoc(oldDoc, newDoc, printedNotesColumns, transferredDatas);
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        return super.returnAllContainedFuzDatas();
    }

    @Override
    public void datasWillBeDeleted(ManagedDoc doc, ChangeSet changes, Collection<? extends Data> d) throws ManagerException {
        super.datasWillBeDeleted(doc, changes, d);
        // The check reads this object's note columns while the removal is applied to the
        // counterpart that changes returns, as in the other print prefs here.
        if (CollectionUtils.containsAny(printedNotesColumns, d))
            ColumnStore.removeFrom(((SetListPrintPrefs)changes.counterpartOf(this)).printedNotesColumns, d);
    }

    @Override
    public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc) {
        return true;
    }

    @Override
    public Collection<Protectable> getConnectedProtectables(FuzDocument doc) {
        // The raw Collection type lets the set column be added to the parent's result. This
        // changes the collection returned by super, so that collection must accept add.
        Collection ret = super.getConnectedProtectables(doc);
        ret.add(doc.content.prefs.columnPrefs.setCol);
        return ret;
    }

    @Override
    public boolean supportsSelectionPrintMode() {
        return true;
    }

    @Override
    public String getDescription() {
        return Localizer.localize("InfoStringMotivliste");
    }
}
