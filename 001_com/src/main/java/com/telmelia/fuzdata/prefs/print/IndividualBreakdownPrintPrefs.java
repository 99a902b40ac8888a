/*
 * Rectangular breakdown that prints either a whole category column or a hand-picked list of
 * category items. copy() duplicates the selection. transferToNewDocument() re-finds the column and
 * the items in another document by name and reports any it cannot find. datasWillBeDeleted()
 * removes deleted entries from the change set's counterpart, not from this object.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.actions.NotesColumnActions;
import com.telmelia.actions.AppContext;
import com.telmelia.actions.FilmObjectCategoryCounter;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.i18n.Localizer;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ColumnStore;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.data.DocumentLike;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.tools.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/*
 * Rectangular breakdown with additional options: print for an entire category or only for chosen items.
 */
public class IndividualBreakdownPrintPrefs extends RectangularBreakdownPrintPrefs {

    /**
     * When true the whole optCategoryColumn is printed; when false only optItems is used.
     */
    public boolean forEntireCategory = true;
    /**
     * Null after its column was deleted; transfer falls back to the document's default column.
     */
    public CategoryColumn optCategoryColumn = null;
    /**
     * Holds FilmObject and Folder entries; transfer keeps only these two kinds.
     */
    public List<CategoryItem> optItems = new ArrayList<CategoryItem> ();

    @Override
    public PrintPrefs copy (FuzDocument oldDocument) {
	IndividualBreakdownPrintPrefs copy = (IndividualBreakdownPrintPrefs) super.copy (oldDocument);
	copy.forEntireCategory = forEntireCategory;
	copy.optCategoryColumn = optCategoryColumn;
	// A new list, so adding to or removing from the copy does not change this object's selection;
	// the items themselves are shared.
	copy.optItems = new ArrayList<CategoryItem> (optItems);
	return copy;
    }

    @Override
    public void setToDefaults (FuzDocument document, PrintPrefs currentSettings) {
	super.setToDefaults (document, currentSettings);
	name = null;
	i18nName = "IndividuelleAuszuege";
	forEntireCategory = true;
	// The column starts as the document's default category column and the item list starts empty,
	// so an "entire category" print is valid without further setup.
	optCategoryColumn = AppContext.getDefaultCategoryColumn (document);
	optItems = new ArrayList<CategoryItem> ();
    }

    @Override
    public void transferToNewDocument (FuzDocument oldDocument, FuzDocument newDocument, ChangeSet counterparts,
	    Set<FuzData> outContainedUnavailableDatas) {
	super.transferToNewDocument (oldDocument, newDocument, counterparts, outContainedUnavailableDatas);
	// Columns are matched by name, because objects from the old document are not the ones in
	// newDocument. A missing column is reported and replaced by the new document's default.
	if (optCategoryColumn != null) {
	    CategoryColumn correspondingColumn = NotesColumnActions.findCategoryColumn (newDocument,
		    optCategoryColumn.getName ());
	    if (correspondingColumn == null) {
		outContainedUnavailableDatas.add (optCategoryColumn);
		optCategoryColumn = AppContext.getDefaultCategoryColumn (newDocument);
	    } else {
		optCategoryColumn = correspondingColumn;
	    }
	}
	// A snapshot is taken because optItems is cleared and refilled in place below.
	List<CategoryItem> oldOptItems = new ArrayList<CategoryItem> (optItems);
	optItems.clear ();
	for (CategoryItem cat : oldOptItems) {
	    // A film object is matched by its column name plus its name and prefix. It is reported as
	    // unavailable if either the column or the object is missing.
	    if (cat instanceof FilmObject) {
		FilmObject item = (FilmObject) cat;
		CategoryColumn c = FilmObjectCategoryCounter.getCategoryColumn ((CategoryItem) item,
			(DocumentLike) newDocument);
		if (c != null) {
		    FilmObject newItem = FilmObjectCategoryCounter.findFilmObject (newDocument, c.getName (),
			    item.name, item.prefix);
		    if (newItem != null) {
			optItems.add (newItem);
		    } else {
			outContainedUnavailableDatas.add (item);
		    }
		} else {
		    outContainedUnavailableDatas.add (item);
		}
	    }
	    // A folder is matched by its column name and folder name only. Entries that are neither
	    // FilmObject nor Folder are dropped without being reported.
	    if (cat instanceof Folder) {
		Folder f = (Folder) cat;
		CategoryColumn folderColumn = FilmObjectCategoryCounter.getCategoryColumn ((CategoryItem) f,
			(DocumentLike) newDocument);
		Folder newFol = folderColumn != null
			? FilmObjectCategoryCounter.findFolder (newDocument, folderColumn.getName (), f.name)
			: null;
		if (newFol != null) {
		    optItems.add (newFol);
		} else {
		    outContainedUnavailableDatas.add (f);
		}
	    }
	}
    }

    @Override
    public void datasWillBeDeleted (ManagedDoc document, ChangeSet changeSet, Collection<? extends Data> datas)
	    throws ManagerException {
	super.datasWillBeDeleted (document, changeSet, datas);
	// The counterpart is fetched only if something selected is actually being deleted. Edits go to
	// the counterpart, while this object stays unchanged during the change.
	if (CollectionUtils.containsAny (optItems, datas)) {
	    IndividualBreakdownPrintPrefs counterpart = (IndividualBreakdownPrintPrefs) changeSet.getCounterpart (this);
	    ColumnStore.removeAll (counterpart.optItems, datas);
	}
	// A deleted column is set to null on the counterpart, not replaced by a default.
	if (optCategoryColumn != null && datas.contains (optCategoryColumn)) {
	    IndividualBreakdownPrintPrefs counterpart = (IndividualBreakdownPrintPrefs) changeSet.getCounterpart (this);
	    counterpart.optCategoryColumn = null;
	}
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas () {
	// Adds nothing to the parent's set: optCategoryColumn and optItems are not reported here.
	Set<FuzData> fuzDatas = super.returnAllContainedFuzDatas ();
	return fuzDatas;
    }

    @Override
    public String getDescription () {
	return Localizer.localize ("InfoStringIndividuelleAuszuege");
    }

}
