/*
 * Holds print settings for a lists printout that add a set of prefix columns, a set of note
 * columns and four flags. The sets are created in the constructor, refilled by copy, repaired
 * after setData, remapped when prefs move to a new document and pruned when columns are deleted.
 * The printout works with any board selection and supports selection print mode.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.actions.AppContext;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ColumnStore;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.tools.CollectionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class VacantElementsPrintPrefs extends PrintPrefs {

	public Set<CategoryColumn> printPrefixes;
	public Set<CategoryTextColumn> printedNotesColumns;
	public boolean alignShootingDates;
	public boolean orderScenes;
	public boolean printScenes;
	public boolean printShootingDays;
	/**
	 * Both sets exist from construction, so copy can call addAll on them directly.
	 */
	public VacantElementsPrintPrefs(){
		printedNotesColumns = new HashSet<>();
		printPrefixes = new HashSet<>();
	}

	@Override
	public void setData(HashMap<String, Object> data, int version) {
		super.setData(data, version);
		
		// setData may leave printPrefixes null. It is reset to an empty set so the later clear,
		// addAll and intersects calls have a set to work on.
		if(printPrefixes == null)
			printPrefixes = new HashSet<>();
	}

	@Override
	public PrintPrefs copy(FuzDocument parentDoc) {
		VacantElementsPrintPrefs copy = (VacantElementsPrintPrefs)super.copy(parentDoc);
		// The copy's sets receive the same column objects by reference; the columns themselves are
		// not duplicated.
		copy.printPrefixes.addAll(printPrefixes);
		copy.printedNotesColumns.addAll(printedNotesColumns);
		copy.alignShootingDates = alignShootingDates;
		copy.printScenes = printScenes;
		copy.orderScenes = orderScenes;
		copy.printShootingDays = printShootingDays;
		return copy;
	}
	
	@Override
	public void setToDefaults(
			FuzDocument parentDoc, PrintPrefs rawTemplate) {
		super.setToDefaults(parentDoc, rawTemplate);
		
		name = null;
		i18nName="UnbesetzteElemente";
		printType = PrintType.LISTS;

		printedColumns.clear();
		// By default only the document's default category column is printed.
		printedColumns.add(AppContext.getDefaultCategoryColumn(parentDoc));

		printPrefixes.clear();
		printedNotesColumns.clear();
		alignShootingDates = true;
		printScenes = false;
		orderScenes = true;
		printShootingDays = true;
	}

	@Override
	public void transferToNewDocument(FuzDocument oldDoc, FuzDocument newDoc, ChangeSet changeSet, Set<FuzData> alreadyAddedNewDatas) {
		super.transferToNewDocument(oldDoc, newDoc, changeSet, alreadyAddedNewDatas);
		// Note columns are remapped with both documents, while prefix columns only need the new
		// one. Each field is reassigned, since the helpers return the remapped set.
		printedNotesColumns = transferNoteColumnsToNewDoc(oldDoc, newDoc, printedNotesColumns, alreadyAddedNewDatas);
		printPrefixes = transferColumnsToNewDoc(newDoc, printPrefixes, alreadyAddedNewDatas);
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
	public void datasWillBeDeleted(
			ManagedDoc document,
			ChangeSet changeSet,
			Collection<? extends Data> datas) throws ManagerException {
		super.datasWillBeDeleted(document, changeSet, datas);
		
		// The change set's updated prefs are fetched only when a deleted data is in a set. The
		// columns are removed from that updated instance, while this instance keeps its sets.
		if (CollectionUtils.intersects(printPrefixes, datas)) {
			VacantElementsPrintPrefs newPrefs = (VacantElementsPrintPrefs) changeSet.getUpdatedPrefs(this);
			ColumnStore.removeDatas(newPrefs.printPrefixes, datas);
		}

		if (CollectionUtils.intersects(printedNotesColumns, datas)) {
			VacantElementsPrintPrefs newPrefs = (VacantElementsPrintPrefs) changeSet.getUpdatedPrefs(this);
			ColumnStore.removeDatas(newPrefs.printedNotesColumns, datas);
		}

	}

	@Override
	public boolean canBePrintedWithCurrentBoardSelection(
			ManagedDoc<FuzDocument> managedDoc) {

		// Unlike the summed schedule, this printout needs no board day and is allowed for any
		// selection.
		return true;
	}

	@Override
	public boolean supportsSelectionPrintMode() {
		return true;
	}
	
	@Override
	public String getDescription() {
		return Localizer.localize("InfoStringUnbesetzteElemente");
	}

}
