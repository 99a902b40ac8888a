/*
 * Holds the print settings for a per-element scene list: which category columns are printed as
 * folders, as prefixes or in the C1 set, which note columns are printed, and whether scenes are
 * ordered. Every override first calls the PrintPrefs version and only then handles the sets
 * declared here, so the parent's state is in place before this class touches its own. The four
 * column sets are kept in step with the document through copy, transferToNewDocument and
 * datasWillBeDeleted, and each of these must be extended when a new set field is added.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.actions.AppContext;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.localization.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ColumnStore;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.tools.ui.icons.Icon2;
import com.selrenix.tools.CollectionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ScenesPerElementPrintPrefs extends PrintPrefs {
    public Set<CategoryColumn> printFolders = new HashSet<CategoryColumn>();
    public Set<CategoryColumn> printPrefixes = new HashSet<CategoryColumn>();
    public Set<CategoryColumn> printedC1 = new HashSet<CategoryColumn>();
    public Set<CategoryTextColumn> printedNotesColumns = new HashSet<CategoryTextColumn>();
    public boolean orderScenes;

    @Override
    public void setData(HashMap<String, Object> h, int version) {
        // After the parent has filled the fields from the stored map, only printPrefixes and
        // printedC1 are replaced with empty sets when they come back null, so later addAll and
        // containsAny calls on those two do not fail.
        super.setData(h, version);
        if (printPrefixes == null) printPrefixes = new HashSet<CategoryColumn>();
        if (printedC1     == null) printedC1     = new HashSet<CategoryColumn>();
    }

    @Override
    public PrintPrefs copy(FuzDocument doc) {
        // The cast relies on the parent's copy returning an instance of this class; the column
        // entries are then added into the copy's sets with addAll rather than by assigning these
        // set objects to it.
        ScenesPerElementPrintPrefs pp = (ScenesPerElementPrintPrefs)super.copy(doc);
        pp.printFolders.addAll(printFolders);
        pp.printPrefixes.addAll(printPrefixes);
        pp.printedNotesColumns.addAll(printedNotesColumns);
        pp.printedC1.addAll(printedC1);
        pp.orderScenes = orderScenes;
        return pp;
    }

    @Override
    public void setToDefaults(FuzDocument doc, PrintPrefs p) {
        super.setToDefaults(doc, p);
        name = null;
        i18nName = "BilderProElement";
        printType = PrintType.LISTS;
        printedColumns.clear();
        // Both printedColumns and printFolders start with the document's default category column,
        // the prefix, C1 and note sets start empty, and orderScenes defaults to true.
        printedColumns.add(AppContext.defaultCategoryColumn(doc));
        printFolders.clear();
        printFolders.add(AppContext.defaultCategoryColumn(doc));
        printPrefixes.clear();
        printedNotesColumns.clear();
        printedC1.clear();
        orderScenes = true;
    }

    @Override
    public void transferToNewDocument(FuzDocument oldDoc, FuzDocument newDoc, ChangeSet changes, Set<FuzData> transferredDatas) {
        super.transferToNewDocument(oldDoc, newDoc, changes, transferredDatas);
        // Note columns are mapped using both the old and the new document, while the three
        // CategoryColumn sets need only the new one; each field is reassigned to the returned set
        // rather than changed in place.
        printedNotesColumns = transferNoteColumnsToNewDoc(oldDoc, newDoc, printedNotesColumns, transferredDatas);
        printFolders        = transferColumnsToNewDoc(newDoc, printFolders, transferredDatas);
        printPrefixes       = transferColumnsToNewDoc(newDoc, printPrefixes, transferredDatas);
        printedC1           = transferColumnsToNewDoc(newDoc, printedC1, transferredDatas);
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas() {
        return super.returnAllContainedFuzDatas();
    }

    @Override
    public boolean autoBoardsSelectable() {
        return true;
    }

    @Override
    public void datasWillBeDeleted(ManagedDoc doc, ChangeSet changes, Collection<? extends Data> d) throws ManagerException {
        super.datasWillBeDeleted(doc, changes, d);
        // Each set is checked only on this object, but the removal is applied to the counterpart
        // that changes returns for it, so this instance keeps its entries and the deletion is
        // recorded through the change set. A set holding none of the deleted data is left alone.
        if (CollectionUtils.containsAny(printFolders, d))
            ColumnStore.removeFrom(((ScenesPerElementPrintPrefs)changes.counterpartOf(this)).printFolders, d);
        if (CollectionUtils.containsAny(printPrefixes, d)) {
            ColumnStore.removeFrom(((ScenesPerElementPrintPrefs)changes.counterpartOf(this)).printPrefixes, d);
        }
        if (CollectionUtils.containsAny(printedC1, d)) {
            ColumnStore.removeFrom(((ScenesPerElementPrintPrefs)changes.counterpartOf(this)).printedC1, d);
        }
        if (CollectionUtils.containsAny(printedNotesColumns, d)) {
            ColumnStore.removeFrom(((ScenesPerElementPrintPrefs)changes.counterpartOf(this)).printedNotesColumns, d);
        }
    }

    @Override
    public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc) {
        return true;
    }

    @Override
    public boolean supportsSelectionPrintMode() {
        return true;
    }

    @Override
    public Icon2 getIcon() {
        return Resources.sceneElementIcon;
    }

    @Override
    public String getDescription() {
        return Localizer.localize("InfoStringBilderProElement");
    }

}
