/*
 * Holds the settings for a list printout that adds four column sets and a scene-ordering flag on
 * top of PrintPrefs. setToDefaults fills the sets, copy duplicates them into a new prefs object,
 * and transferToNewDocument remaps them onto another document's columns. datasWillBeDeleted prunes
 * deleted columns from the prefs object that the serialization context holds for this one. The
 * board-selection, auto-board and selection-mode checks all return true with no conditions.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.ColumnOperations;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.ui.icons.Icon2;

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
	public void setData(HashMap<String, Object> dataMap, int serializationVersion) {
		super.setData(dataMap, serializationVersion);

		// The superclass may assign these fields from the data map, so a null is replaced with an
		// empty set here; later addAll and containsAny calls on these two sets would otherwise
		// throw.
		if (printPrefixes == null)
			printPrefixes = new HashSet<CategoryColumn>();
		if (printedC1 == null)
			printedC1 = new HashSet<CategoryColumn>();
	}

	@Override
	public PrintPrefs copy(FuzDocument optNewDoc) {
		// The cast assumes super.copy returns an object of this class. addAll puts the same column
		// objects into the copy's sets, so the columns are shared between both prefs and not
		// duplicated.
		ScenesPerElementPrintPrefs p = (ScenesPerElementPrintPrefs) super.copy(optNewDoc);
		p.printFolders.addAll(printFolders);
		p.printPrefixes.addAll(printPrefixes);
		p.printedNotesColumns.addAll(printedNotesColumns);
		p.printedC1.addAll(printedC1);
		p.orderScenes = orderScenes;
		return p;
	}

	@Override
	public void setToDefaults(FuzDocument document, PrintPrefs masterPrefs) {
		super.setToDefaults(document, masterPrefs);

		// Clearing name leaves i18nName as the only naming value these defaults set.
		name = null;
		i18nName = "BilderProElement";
		printType = PrintType.LISTS;

		// printedColumns and printFolders both start with just the document's default category
		// column, while the prefix, C1 and notes sets start empty.
		printedColumns.clear();
		printedColumns.add(ColumnOperations.getDefaultCategoryColumn(document));
		printFolders.clear();
		printFolders.add(ColumnOperations.getDefaultCategoryColumn(document));
		printPrefixes.clear();
		printedNotesColumns.clear();
		printedC1.clear();
		orderScenes = true;
	}

	@Override
	public void transferToNewDocument(FuzDocument document, FuzDocument newDocument,
			SerializationContext serializationContext, Set<FuzData> addToManagedDataList) {
		super.transferToNewDocument(document, newDocument, serializationContext, addToManagedDataList);

		// Each set is replaced by the set the helper returns for newDocument. Only the
		// notes-column helper also receives the old document.
		printedNotesColumns = transferNoteColumnsToNewDoc(document, newDocument, printedNotesColumns, addToManagedDataList);
		printFolders = transferColumnsToNewDoc(newDocument, printFolders, addToManagedDataList);
		printPrefixes = transferColumnsToNewDoc(newDocument, printPrefixes, addToManagedDataList);
		printedC1 = transferColumnsToNewDoc(newDocument, printedC1, addToManagedDataList);

	}

	@Override
	public Set<FuzData> returnAllContainedFuzDatas() {
		// Adds nothing to the superclass result, so none of the four column sets is reported as
		// contained data.
		Set<FuzData> list = super.returnAllContainedFuzDatas();
		return list;
	}

	@Override
	public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc) {
		return true;
	}

	@Override
	public boolean autoBoardsSelectable() {
		return true;
	}

	@Override
	public boolean supportsSelectionPrintMode() {
		return true;
	}

	@Override
	public void datasWillBeDeleted(ManagedDoc managedDoc, SerializationContext uiSerializationContext,
			Collection<? extends Data> elementsToDelete) throws ManagedDocException {
		super.datasWillBeDeleted(managedDoc, uiSerializationContext, elementsToDelete);

		// Each test uses this object's set, but the removal acts on the prefs object that the
		// context returns for this one. The containsAny guard skips that lookup when no referenced
		// column is being deleted.
		if (CollectionUtils2.containsAny(printFolders, elementsToDelete)) {
			ListUtils.removeAll(((ScenesPerElementPrintPrefs) uiSerializationContext.getDocumentPrefs(this)).printFolders, elementsToDelete);
		}
		if (CollectionUtils2.containsAny(printPrefixes, elementsToDelete)) {
			ListUtils.removeAll(((ScenesPerElementPrintPrefs) uiSerializationContext.getDocumentPrefs(this)).printPrefixes, elementsToDelete);
		}
		if (CollectionUtils2.containsAny(printedC1, elementsToDelete)) {
			ListUtils.removeAll(((ScenesPerElementPrintPrefs) uiSerializationContext.getDocumentPrefs(this)).printedC1, elementsToDelete);
		}
		if (CollectionUtils2.containsAny(printedNotesColumns, elementsToDelete)) {
			ListUtils.removeAll(((ScenesPerElementPrintPrefs) uiSerializationContext.getDocumentPrefs(this)).printedNotesColumns, elementsToDelete);
		}
	}

	@Override
	public Icon2 getIcon() {
		return Resources.SCENES_PER_ELEMENT_ICON;
	}

	@Override
	public String getDescription() {
		return Messages.getString("InfoStringBilderProElement");
	}

}
