/*
 * Holds the print settings for a list of scenes per element. It tracks which category columns
 * print folders, which print prefixes and which are in printedC1, which notes columns print, and
 * whether scenes are ordered. Each set is copied into the copy's sets, mapped onto the target
 * document's columns in adaptToDocument, and checked against deleted data in removeDeletedItems.
 * The printout is always available, always locked and always has a selection filter.
 * ShootingPeriodsPrintPrefs builds on these settings.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ScenesPerElementPrintPrefs extends PrintPrefs {
	/**
	 * The field initializers give new instances empty sets, and setData covers two of the sets
	 * after deserialization.
	 */
	public Set<CategoryColumn> printFolders = new HashSet<>();
	public Set<CategoryColumn> printPrefixes = new HashSet<>();
	public Set<CategoryColumn> printedC1 = new HashSet<>();
	
	public Set<CategoryTextColumn> printedNotesColumns = new HashSet<>();
	
	public boolean orderScenes;
	
	@Override
	public void setData(HashMap<String,Object> data, int version) {
		// Base data is restored first, so the null checks below see the deserialized values.
		super.setData(data, version);
		
		// super.setData may leave these two sets null. Empty sets keep addAll in copyForDocument
		// and containsAny in removeDeletedItems working.
		if (printPrefixes == null) printPrefixes = new HashSet<>();
		if (printedC1 == null) printedC1 = new HashSet<>();
	}
	
	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		// Entries are added into the copy's own sets, so the column objects themselves are shared
		// between the original and the copy.
		ScenesPerElementPrintPrefs prefs = (ScenesPerElementPrintPrefs) super.copyForDocument(fuzdoc);
		
		prefs.printFolders.addAll(printFolders);
		prefs.printPrefixes.addAll(printPrefixes);
		prefs.printedNotesColumns.addAll(printedNotesColumns);
		prefs.printedC1.addAll(printedC1);
		
		prefs.orderScenes = orderScenes;
		
		return prefs;
	}

	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		name = null;
		i18nName = "BilderProElement";
		printType = PrintType.LISTS;

		printedColumns.clear();
		// The roles column is the only printed column and the only folder column. Prefixes, notes
		// columns and printedC1 start empty.
		printedColumns.add(ColumnActions.getRolesColumn(doc));
		
		printFolders.clear();
		printFolders.add(ColumnActions.getRolesColumn(doc));
		
		printPrefixes.clear();
		printedNotesColumns.clear();
		printedC1.clear();
		
		orderScenes = true;
	}
	
	@Override
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument toDoc, ObjectCopier dm, Set<FuzData> columnsNotFound){
		super.adaptToDocument(fromDoc, toDoc, dm, columnsNotFound);
		
		//map notes columns
		printedNotesColumns = mapNoteColumnsToDocument(fromDoc, toDoc, printedNotesColumns, columnsNotFound);
		printFolders = mapColumnsToDocument(toDoc, printFolders, columnsNotFound);
		printPrefixes = mapColumnsToDocument(toDoc, printPrefixes, columnsNotFound);
		printedC1 = mapColumnsToDocument(toDoc, printedC1, columnsNotFound);
	}
	
	@Override
	public Set<FuzData> getFuzDataSet() {
		// The superclass set is returned as is, and none of this class's column sets are added to
		// it.
		Set<FuzData> ds = super.getFuzDataSet();
		return ds;
	}

	@Override
	public boolean isAvailable() {
		return true;
	}
	
	@Override
	public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier dm, Collection<? extends Data> datasToDel) throws ManagerException {
		// Each of the four checks works on its own: when a set holds a deleted item, dm copies
		// this object and the deleted items are removed from that copy's set. This object's sets
		// are not changed by these lines, and a single call can make up to four copies.
		super.removeDeletedItems(mdoc, dm, datasToDel);
		
		if (com.selrenix.tools.CollectionUtils2.containsAny(printFolders, datasToDel)) {
			@SuppressWarnings("unchecked")
			ScenesPerElementPrintPrefs sppp_dup = (ScenesPerElementPrintPrefs) dm.copy(this);
			CollectionUtils2.removeAll(sppp_dup.printFolders, datasToDel);
		}
		
		if (com.selrenix.tools.CollectionUtils2.containsAny(printPrefixes, datasToDel)) {
			@SuppressWarnings("unchecked")
			ScenesPerElementPrintPrefs sppp_dup = (ScenesPerElementPrintPrefs) dm.copy(this);
			CollectionUtils2.removeAll(sppp_dup.printPrefixes, datasToDel);
		}
		
		if (com.selrenix.tools.CollectionUtils2.containsAny(printedC1, datasToDel)) {
			@SuppressWarnings("unchecked")
			ScenesPerElementPrintPrefs sppp_dup = (ScenesPerElementPrintPrefs) dm.copy(this);
			CollectionUtils2.removeAll(sppp_dup.printedC1, datasToDel);
		}
		
		if (com.selrenix.tools.CollectionUtils2.containsAny(printedNotesColumns, datasToDel)) {
			@SuppressWarnings("unchecked")
			ScenesPerElementPrintPrefs sppp_dup = (ScenesPerElementPrintPrefs) dm.copy(this);
			CollectionUtils2.removeAll(sppp_dup.printedNotesColumns, datasToDel);
		}
	}
	
	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		// Always locked, unlike the overview printout, which is locked only when a board exists.
		return true;
	}

	@Override
	public boolean hasSelectionFilter() {
		return true;
	}

	@Override
	public Icon2 getIcon() {
		return ResourceIcons.printoutList;
	}
	
	@Override
	public String getDescription() {
		return Translator.translate("InfoStringBilderProElement");
	}

    @Override
    public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
        // Protectable-item copies reuse copyForDocument.
        return copyForDocument(document);
    }
}
