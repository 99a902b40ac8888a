/*
 * Describes a contact-info list printout as sets of category columns whose prefixes, first and
 * second contacts and folders are printed, plus notes columns and flags for sensitive contacts and
 * blocking times. applyDefaults fills the folder and both contact sets with every category column.
 * copyForDocument carries the sets and flags onto the parent's copy, and adaptToDocument swaps
 * each set for one mapped onto the target document. removeDeletedItems reacts when a deleted item
 * shows up in any set. CrewListPrintPrefs narrows these defaults.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.telmelia.resources.ResourceIcons;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;
import com.selrenix.tools.gui.icons.Icon2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** These prefs describe the contact info list */
public class FilmObjectInfoPrintPrefs extends PrintPrefs {

	/**
	 * Stays empty after this class's applyDefaults; subclasses add to it.
	 */
	public Set<CategoryColumn> printPrefixes = new HashSet<>();

	public Set<CategoryColumn> printContact1 = new HashSet<>();

	public Set<CategoryColumn> printContact2 = new HashSet<>();

	public Set<CategoryColumn> printFolders = new HashSet<>();

	/** Columns with notes */
	public Set<CategoryTextColumn> printedNotesColumns = new HashSet<>();
	
	public boolean printSensitiveContacts;
	
	/** Print blocking times */
	public boolean printBlockingTimes;
	/**
	 * Sub-options of printBlockingTimes; the defaults turn titles on and descriptions off, while
	 * printBlockingTimes itself starts off.
	 */
	public boolean printBlockingTimesTitles;
	public boolean printBlockingTimesDescr;
	
	/**
	 * Defaults to true.
	 */
	public boolean alignBlockingTimes;

	
	/**
	 * Members are added into the copy's own sets instead of assigning this object's sets, so later
	 * edits to either object's sets stay apart; the column objects inside are the same references.
	 */
	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		FilmObjectInfoPrintPrefs prefs = (FilmObjectInfoPrintPrefs)super.copyForDocument(fuzdoc);
		prefs.printPrefixes.addAll(printPrefixes);
		prefs.printContact1.addAll(printContact1);
		prefs.printContact2.addAll(printContact2);
		prefs.printFolders.addAll(printFolders);
		
		prefs.printedNotesColumns.addAll(printedNotesColumns);
		
		prefs.printSensitiveContacts = printSensitiveContacts;
		prefs.printBlockingTimes = printBlockingTimes;
		prefs.printBlockingTimesTitles = printBlockingTimesTitles;
		prefs.printBlockingTimesDescr = printBlockingTimesDescr;
		prefs.alignBlockingTimes = alignBlockingTimes;
		
		return prefs;
	}
	
	
	@Override
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument toDoc, ObjectCopier dm, Set<FuzData> columnsNotFound) {
		super.adaptToDocument(fromDoc, toDoc, dm, columnsNotFound);
		
		// Each set is replaced by the mapper's result, and columnsNotFound is passed along for
		// each call.
		printPrefixes = mapColumnsToDocument(toDoc, printPrefixes, columnsNotFound);
		printFolders = mapColumnsToDocument(toDoc, printFolders, columnsNotFound);
		printContact1 = mapColumnsToDocument(toDoc, printContact1, columnsNotFound);
		printContact2 = mapColumnsToDocument(toDoc, printContact2, columnsNotFound);
		// Notes columns use a separate mapper that also takes the source document.
		printedNotesColumns = mapNoteColumnsToDocument(fromDoc, toDoc, printedNotesColumns, columnsNotFound);
	}
	
	
	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		
		this.name = null;
		this.i18nName = "KontaktInfoDruck";
		this.printType = PrintType.LISTS;
		
		//Must print in order to get the layout
		for (CategoryColumn cc: ColumnActions.getCategoryColumns(doc)) {
			// Each category column goes into folders and both contact sets, but not into
			// printPrefixes.
			printFolders.add(cc);
			printContact1.add(cc);
			printContact2.add(cc);
		}
		
		// Sensitive contacts print by default.
		printSensitiveContacts = true;
		printBlockingTimes = false;
		printBlockingTimesTitles = true;
		printBlockingTimesDescr = false;
		alignBlockingTimes = true;
	}
	
	
	@Override
	public Set<FuzData> getFuzDataSet() {
		return super.getFuzDataSet();
	}
	
	
	@Override
	public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier dm, Collection<? extends Data> datasToDel) throws ManagerException {
		super.removeDeletedItems(mdoc, dm, datasToDel);
		
		// A deletion found in prefixes, contacts or folders leads to deleted items being removed from all
		// four column sets of a duplicate from dm. Notes columns are handled on their own below.
		if (CollectionUtils2.containsAny(printPrefixes, datasToDel) ||
			CollectionUtils2.containsAny(printContact1, datasToDel) ||
			CollectionUtils2.containsAny(printContact2, datasToDel) ||
			CollectionUtils2.containsAny(printFolders, datasToDel)) {
			FilmObjectInfoPrintPrefs this_dup = (FilmObjectInfoPrintPrefs) dm.copy(this);
			CollectionUtils2.removeAll(this_dup.printPrefixes, datasToDel);
			CollectionUtils2.removeAll(this_dup.printContact1, datasToDel);
			CollectionUtils2.removeAll(this_dup.printContact2, datasToDel);
			CollectionUtils2.removeAll(this_dup.printFolders, datasToDel);
		}
		// Checked independently of the column sets above, so a deletion hitting both groups makes
		// two separate copies through dm.
		if (CollectionUtils2.containsAny(printedNotesColumns, datasToDel)) {
			FilmObjectInfoPrintPrefs this_dup = (FilmObjectInfoPrintPrefs) dm.copy(this);
			CollectionUtils2.removeAll(this_dup.printedNotesColumns, datasToDel);
		}
    }
	

	/**
	 * Always locked, unlike the call sheet and extras table, which depend on a normal board.
	 */
	@Override
	public boolean isLockedFor(ManagedDoc<FuzDocument> mdoc) { return true; }

	@Override
	public boolean hasSelectionFilter() { return true; }
	
	
	/* FuzData */
	
	@Override
	public Icon2 getIcon() { return  ResourceIcons.printoutList; }
	
	

	@Override
	public String getDescription() {  return Translator.translate("InfoStringAdressliste"); }


	/**
	 * Routes through copyForDocument, so an item copy keeps all the sets and flags.
	 */
	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		return copyForDocument(document);
	}
	
}
