/*
 * Holds the print settings for a list tied to the set column: flags for moods and scenes, shooting
 * days, blocking times, contacts, folders, prefixes and grouping, plus the notes columns to print.
 * copyForDocument copies every flag. Only the notes-column set needs mapping in adaptToDocument
 * and cleanup in removeDeletedItems. getRights adds the set column, and the printout is always
 * locked and has a selection filter.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.rights.DocumentRights;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SetListPrintPrefs extends PrintPrefs {
	
	public boolean printMoodsAndScenes, printShootingDays, printBlockingTimes, printBlockingTimesTitles, printBlockingTimesDescr;
	public boolean alignBlockingTimes, printContact1, printContact2;
	/**
	 * Here printFolders and printPrefixes are single booleans, unlike the column sets with the
	 * same names in ScenesPerElementPrintPrefs.
	 */
	public boolean groupByLocation, printFolders, printPrefixes;
	
	public Set<CategoryTextColumn> printedNotesColumns = new HashSet<>();
	
	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		SetListPrintPrefs prefs = (SetListPrintPrefs) super.copyForDocument(fuzdoc);
		
		prefs.printContact1 = printContact1;
		prefs.printContact2 = printContact2;
		prefs.printFolders = printFolders;
		prefs.printPrefixes = printPrefixes;
		// Notes columns are added into the copy's own set, so the column objects are shared.
		prefs.printedNotesColumns.addAll(printedNotesColumns);
		
		prefs.printMoodsAndScenes = printMoodsAndScenes;
		prefs.printShootingDays = printShootingDays;
		prefs.printBlockingTimes = printBlockingTimes;
		prefs.printBlockingTimesTitles = printBlockingTimesTitles;
		prefs.printBlockingTimesDescr = printBlockingTimesDescr;
		prefs.alignBlockingTimes = alignBlockingTimes;
		
		prefs.groupByLocation = groupByLocation;
		
		return prefs;
	}

	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		name = null;
		i18nName = "Motivliste";
		printType = PrintType.LISTS;
		
		printMoodsAndScenes = true;
		printShootingDays = true;
		// Blocking times start off, while their titles and alignment start on and their
		// descriptions start off.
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
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument toDoc, ObjectCopier dm, Set<FuzData> columnsNotFound){
		// Only the notes columns need mapping. The boolean flags carry over unchanged.
		super.adaptToDocument(fromDoc, toDoc, dm, columnsNotFound);
		//map notes columns
		printedNotesColumns = mapNoteColumnsToDocument(fromDoc, toDoc, printedNotesColumns, columnsNotFound);
	}
	
	@Override
	public Set<FuzData> getFuzDataSet() {
		return super.getFuzDataSet();
	}

	@Override
	public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier dm, Collection<? extends Data> datasToDel) throws ManagerException {
		super.removeDeletedItems(mdoc, dm, datasToDel);
		
		// When a deleted item is among the notes columns, dm copies this object and the items are
		// removed from the copy's set, not from this object's set.
		if (com.selrenix.tools.CollectionUtils2.containsAny(printedNotesColumns, datasToDel)) {
			@SuppressWarnings("unchecked")
			SetListPrintPrefs slpp_dup = (SetListPrintPrefs) dm.copy(this);
			CollectionUtils2.removeAll(slpp_dup.printedNotesColumns, datasToDel);
		}
	}

	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) {
		return true;
	}

	@Override
    public Collection<DocumentRights> getRights(FuzDocument doc) {
        // The collection returned by the superclass must accept add. The set column is added to
        // the superclass's rights.
        Collection<DocumentRights> items = super.getRights(doc);
        items.add(doc.content.prefs.columnPrefs.setCol);
        return items;
	}

	@Override
	public boolean hasSelectionFilter() {
		return true;
	}

	@Override
	public String getDescription() {
		return Translator.translate("InfoStringMotivliste");
	}

    @Override
    public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
        // Protectable-item copies reuse copyForDocument.
        return copyForDocument(document);
    }
}
