/*
 * Print preferences for a contact information list. Four sets of category columns and one set of
 * note columns choose what gets printed, and five flags control sensitive contacts and blocking
 * times. copy fills the copy's sets and flags from this object. transferToNewDocument swaps every
 * set for its counterpart in the new document. datasWillBeDeleted strips deleted columns through
 * the ChangeSet's version of these prefs rather than through this object, and printing is allowed
 * with any board selection.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.AppContext;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.serialization.ColumnStore;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionTools;
import com.selrenix.tools.gui.icon.IconResource;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class FilmObjectInfoPrintPrefs extends PrintPrefs {
	
	// properties
	public Set<CategoryColumn> printPrefixes = new HashSet<CategoryColumn>();
	public Set<CategoryColumn> printContact1 = new HashSet<CategoryColumn>();
	public Set<CategoryColumn> printContact2 = new HashSet<CategoryColumn>();
	public Set<CategoryColumn> printFolders = new HashSet<CategoryColumn>();
	public Set<CategoryTextColumn> printedNotesColumns = new HashSet<CategoryTextColumn>();
	
	/**
	 * Flags for sensitive contacts and blocking times, all copied in copy and given fixed values
	 * in setToDefaults.
	 */
	public boolean printSensitiveContacts;
	public boolean printBlockingTimes;
	public boolean printBlockingTimesTitles;
	public boolean printBlockingTimesDescr;
	public boolean alignBlockingTimes;
	
	@Override
	public PrintPrefs copy(FuzDocument document) {
		
		FilmObjectInfoPrintPrefs copy = (FilmObjectInfoPrintPrefs) super.copy(document);
		
		// addAll merges into the sets the copy already holds rather than handing over this
		// object's set references, so entries already in the copy are kept as a union.
		copy.printPrefixes.addAll(this.printPrefixes);
		copy.printContact1.addAll(this.printContact1);
		copy.printContact2.addAll(this.printContact2);
		copy.printFolders.addAll(this.printFolders);
		copy.printedNotesColumns.addAll(this.printedNotesColumns);
		
		copy.printSensitiveContacts = this.printSensitiveContacts;
		copy.printBlockingTimes = this.printBlockingTimes;
		copy.printBlockingTimesTitles = this.printBlockingTimesTitles;
		copy.printBlockingTimesDescr = this.printBlockingTimesDescr;
		copy.alignBlockingTimes = this.alignBlockingTimes;
		
		return copy;
	}
	
	@Override 
	public void transferToNewDocument(FuzDocument currentDoc, FuzDocument newDoc, ChangeSet changes, Set<FuzData> datas) {	
		// The superclass transfer runs first. Each set field is then replaced by the set the
		// helper returns, so afterwards the fields hold the new document's columns.
		super.transferToNewDocument(currentDoc, newDoc, changes, datas);
		
		// column sets
		this.printPrefixes = transferColumnsToNewDoc(newDoc, this.printPrefixes, datas);
		this.printFolders = transferColumnsToNewDoc(newDoc, this.printFolders, datas);
		this.printContact1 = transferColumnsToNewDoc(newDoc, this.printContact1, datas);
		this.printContact2 = transferColumnsToNewDoc(newDoc, this.printContact2, datas);
		
		// Note columns use their own helper, which also receives the current document, unlike the
		// category column sets above.
		this.printedNotesColumns = transferNoteColumnsToNewDoc(currentDoc, newDoc, this.printedNotesColumns, datas);
	}
	
	@Override
	public void setToDefaults(FuzDocument document, PrintPrefs prefs) {
		super.setToDefaults(document, prefs);
		
		// layout
		name = null;
		i18nName = "KontaktInfoDruck";
		printType = PrintType.LISTS;
		
		// Nothing is cleared beforehand, so entries already present stay, and duplicates collapse
		// because the sets are HashSets. printPrefixes and printedNotesColumns are not filled
		// here.
		for (CategoryColumn column : AppContext.categoryColumnsFor(document)) { // default to all available
			printFolders.add(column);
			printContact1.add(column);
			printContact2.add(column);
		}
		
		// Blocking times start switched off, while their titles and alignment are preset for when
		// they are switched on.
		printSensitiveContacts = true;
		printBlockingTimes = false;
		printBlockingTimesTitles = true;
		printBlockingTimesDescr = false;
		alignBlockingTimes = true;
	}
	
	@Override
	public Set<FuzData> returnAllContainedFuzDatas() {
		return super.returnAllContainedFuzDatas();
	}
		
	@Override 
	public void datasWillBeDeleted(ManagedDoc managedDoc, ChangeSet changes, Collection<? extends Data> dataSet) throws ManagerException {	
		super.datasWillBeDeleted(managedDoc, changes, dataSet);
		
		// The check runs against this object's live sets. Removal, however, is done on
		// changes.prefsOf(this), so it is recorded in the ChangeSet instead of changing this
		// instance directly.
		if (CollectionTools.containsAny(printPrefixes, dataSet) || CollectionTools.containsAny(printContact1, dataSet) || CollectionTools.containsAny(printContact2, dataSet) || CollectionTools.containsAny(printFolders, dataSet)) {
			
			FilmObjectInfoPrintPrefs changedPrefs = (FilmObjectInfoPrintPrefs) changes.prefsOf(this);
			ColumnStore.removeFrom(changedPrefs.printPrefixes, dataSet);
			ColumnStore.removeFrom(changedPrefs.printContact1, dataSet);
			ColumnStore.removeFrom(changedPrefs.printContact2, dataSet);
			ColumnStore.removeFrom(changedPrefs.printFolders, dataSet);
		}
		// Note columns are checked and removed separately, so a deletion that touches only notes
		// still updates the changed prefs.
		if (CollectionTools.containsAny(printedNotesColumns, dataSet)) {
			
			FilmObjectInfoPrintPrefs changedPrefs = (FilmObjectInfoPrintPrefs) changes.prefsOf(this);
			ColumnStore.removeFrom(changedPrefs.printedNotesColumns, dataSet);
		}
	}		
	
	@Override 
	public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> doc) {
		// Printable whatever board is selected.
		return true;
	}
	
	@Override
	public boolean supportsSelectionPrintMode() {
		// Selection print mode is supported, but Excel export is not enabled here.
		return true;
	}
	
	@Override
	public IconResource getIcon() {
		return Resources.CONTACT_INFO_ICON;
	}
	
	@Override 
	public String getDescription() {
		return Localizer.localize("InfoStringAdressliste");
	}
}
