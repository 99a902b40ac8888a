/*
 * Holds the settings for a list-style printout: sets of category columns chosen for prefixes, two
 * contact sections, folders and note columns, plus flags for sensitive contacts and blocking
 * times. copy fills the instance produced by the superclass copy with this object's sets and
 * flags. transferToNewDocument rebinds the column sets to the new document's objects.
 * datasWillBeDeleted removes deleted columns from the counterpart that the serialization context
 * maps to this object. setToDefaults fills the folder and both contact sets with every column of
 * the document and sets the flag defaults.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.manageDlgColumns.CategoryTextColumn;
import com.telmelia.actions.ColumnOperations;
import com.telmelia.resources.Resources;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Messages;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.tools.graphics.icons.Icon2;
import com.selrenix.tools.CollectionUtils2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class FilmObjectInfoPrintPrefs extends PrintPrefs {

	/**
	 * The column selections are hash sets, so each column is held at most once per set and no
	 * order is kept.
	 */
	public	Set<CategoryColumn> printPrefixes = new HashSet<CategoryColumn>();
	public	Set<CategoryColumn> printContact1 = new HashSet<CategoryColumn>();
	public	Set<CategoryColumn> printContact2 = new HashSet<CategoryColumn>();
	public	Set<CategoryColumn> printFolders = new HashSet<CategoryColumn>();
	public	Set<CategoryTextColumn> printedNotesColumns = new HashSet<CategoryTextColumn>();
	public	boolean				printSensitiveContacts;
	public	boolean				printBlockingTimes;
	public	boolean				printBlockingTimesTitles;
	public	boolean				printBlockingTimesDescr;
	public	boolean				alignBlockingTimes;	

	
	@Override
	public PrintPrefs copy(FuzDocument doc)
	{
		// The cast requires the superclass copy to return an instance of this class; the column
		// objects are added by reference, so both preference objects point at the same column
		// instances.
		FilmObjectInfoPrintPrefs copy = (FilmObjectInfoPrintPrefs) super.copy(doc);
		
		copy.printPrefixes.addAll(printPrefixes);
		copy.printContact1.addAll(printContact1);
		copy.printContact2.addAll(printContact2);
		copy.printFolders.addAll(printFolders);
		copy.printedNotesColumns.addAll(printedNotesColumns);
		copy.printSensitiveContacts = printSensitiveContacts;
		copy.printBlockingTimes = printBlockingTimes;
		copy.printBlockingTimesTitles = printBlockingTimesTitles;
		copy.printBlockingTimesDescr = printBlockingTimesDescr;
		copy.alignBlockingTimes = alignBlockingTimes;
				
		return copy;
	}

	
	@Override
	public void transferToNewDocument(FuzDocument oldDoc, FuzDocument newDoc, SerializationContext context, Set<FuzData> doNotTransfer)
	{
		super.transferToNewDocument(oldDoc, newDoc, context, doNotTransfer);
		
		// Each set is replaced by the helper's result for the new document, with doNotTransfer
		// passed on; note columns use a separate helper that also receives the old document.
		printPrefixes = transferColumnsToNewDoc(newDoc, printPrefixes, doNotTransfer);
		printFolders = transferColumnsToNewDoc(newDoc, printFolders, doNotTransfer);
		printContact1 = transferColumnsToNewDoc(newDoc, printContact1, doNotTransfer);
		printContact2 = transferColumnsToNewDoc(newDoc, printContact2, doNotTransfer);
		printedNotesColumns = transferNoteColumnsToNewDoc(oldDoc, newDoc, printedNotesColumns, doNotTransfer);
	}
	
	
	@Override
	public void setToDefaults(FuzDocument doc, PrintPrefs copyFrom) 
	{
		super.setToDefaults(doc, copyFrom);
		
		name = null;
		i18nName = "KontaktInfoDruck";
		printType = PrintType.LISTS;

		// The sets are not cleared first, so anything already in them stays and the new columns
		// are merged in; the prefix and note sets are not touched here.
		for (CategoryColumn column : ColumnOperations.getColumns(doc))
		{
			printFolders.add(column);
			printContact1.add(column);
			printContact2.add(column);
		}

		// Blocking times start switched off, but titles and alignment are already on, so turning
		// blocking times on later prints aligned titles without descriptions.
		printSensitiveContacts = true;
		printBlockingTimes = false;
		printBlockingTimesTitles = true;
		printBlockingTimesDescr = false;
		alignBlockingTimes = true;
	}
	
	
	@Override
	public Set<FuzData> returnAllContainedFuzDatas() 
	{
		// Only the superclass's contained data is reported; the column sets add nothing here.
		Set<FuzData> contained = super.returnAllContainedFuzDatas();
		return contained;
	}
	
	
	@Override
	public void datasWillBeDeleted(ManagedDoc mdoc, SerializationContext context,	Collection<? extends Data> datas) throws ManagedDocException 
	{
		super.datasWillBeDeleted(mdoc, context, datas);
		
		// The check runs on this object's sets, but removal is applied to the counterpart from the
		// context, and only when at least one of the four column sets holds a deleted item; one
		// hit cleans all four sets of the counterpart.
		if (
				CollectionUtils2.containsAny(printPrefixes, datas) ||
				CollectionUtils2.containsAny(printContact1, datas) ||
				CollectionUtils2.containsAny(printContact2, datas) ||
				CollectionUtils2.containsAny(printFolders, datas))
		{
			FilmObjectInfoPrintPrefs copy = (FilmObjectInfoPrintPrefs) context.getCounterpart(this);
			
			ListUtils.removeDeleted(copy.printPrefixes, datas);
			ListUtils.removeDeleted(copy.printContact1, datas);
			ListUtils.removeDeleted(copy.printContact2, datas);
			ListUtils.removeDeleted(copy.printFolders, datas);
		}
		
		
		// Note columns are checked on their own, so the counterpart is looked up again when only a
		// note column is deleted.
		if (CollectionUtils2.containsAny(printedNotesColumns, datas))
		{
			FilmObjectInfoPrintPrefs copy = (FilmObjectInfoPrintPrefs) context.getCounterpart(this);
						
			ListUtils.removeDeleted(copy.printedNotesColumns, datas);
		}
	}
	
	
	@Override
	public boolean canBePrintedWithCurrentBoardSelection(ManagedDoc<FuzDocument> ddoc)
	{
		// This printout needs no board selection, unlike the grid schedule, which returns false
		// without one.
		return true;
	}
	
	
	@Override
	public boolean supportsSelectionPrintMode()
	{
		return true;
	}
	
	
	@Override
	public Icon2 getIcon() {
		return Resources.filmObjectInfoIcon;
	}
	
	
	@Override
	public String getDescription() {
		return Messages.getString("InfoStringAdressliste");
	}
}
