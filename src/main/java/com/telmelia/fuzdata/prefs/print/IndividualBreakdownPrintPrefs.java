/*
 * Holds print settings for breakdowns of single category items: either a whole category or a
 * chosen, ordered list of items, on top of the inherited rectangular breakdown settings.
 * applyDefaults points the category at the roles column and empties the item list. copyForDocument
 * fills these fields into the object built by the parent. adaptToDocument rebinds the column and
 * each item by name to a target document and reports anything missing, while removeDeletedItems
 * reacts when listed items or the column are deleted. The copy, defaults, adapt and delete
 * overrides each call the parent first, so inherited settings are handled before these fields.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.ColumnActions;
import com.telmelia.controller.FilmObjectActions;
import com.telmelia.controller.NotesColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.filmobjects.FilmObject;
import com.telmelia.fuzdata.filmobjects.Folder;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.rest.settings.Translator;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class IndividualBreakdownPrintPrefs extends RectangularBreakdownPrintPrefs {

	/** True if the selection is ignored and all items are printed */
	public boolean forEntireCategory;

	/** Category from which the items are printed */
	public CategoryColumn optCategoryColumn;

	/** The items to be printed in their chosen order */
	public List<CategoryItem> optItems;


	/**
	 * Starts in whole-category mode with no column and an empty, non-null list, so copyForDocument
	 * and adaptToDocument, which both copy the list, work on a fresh object.
	 */
	public IndividualBreakdownPrintPrefs() {
		forEntireCategory = true;
		optCategoryColumn = null;
		optItems = new ArrayList<CategoryItem>();
	}
	
	
	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		IndividualBreakdownPrintPrefs prefs = (IndividualBreakdownPrintPrefs)super.copyForDocument(fuzdoc);
		prefs.forEntireCategory = forEntireCategory;
		prefs.optCategoryColumn = optCategoryColumn;
		// The list is copied so the two prefs can edit or reorder their lists independently; the
		// column and the items themselves are shared references.
		prefs.optItems = new ArrayList<CategoryItem>(optItems);
		return prefs;
	}
	
	
	@Override
	public void applyDefaults(FuzDocument doc) {
		super.applyDefaults(doc);
		name = null;
		i18nName = "IndividuelleAuszuege";
		forEntireCategory = true;
		optCategoryColumn = ColumnActions.getRolesColumn(doc);
		optItems = new ArrayList<CategoryItem>();
		//By not specifying a layout, the standard breakdown layout is used for the printout
	}
	
	@Override
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument doc, ObjectCopier copier, Set<FuzData> objectsNotFound) {
		super.adaptToDocument(fromDoc, doc, copier, objectsNotFound);
		
		//Adapt configured column to existing one
		if (optCategoryColumn != null) {
			// Matching is by column name only, so a column renamed between documents counts as
			// missing.
			CategoryColumn foundCatCol = NotesColumnActions.findCategoryByName(doc, optCategoryColumn.getName());
			// When no column of that name exists, the old column is reported and the target
			// document's roles column takes its place; a null column stays null.
			if (foundCatCol == null) {
				objectsNotFound.add(optCategoryColumn);
				optCategoryColumn = ColumnActions.getRolesColumn(doc);
			}
			else {
				optCategoryColumn = foundCatCol;
			}
		}
		
		//Adapt configured items to existing items (fails if column or filmobject is not found)
		List<CategoryItem> oldItems = new ArrayList<CategoryItem>(optItems);
		// The list is rebuilt from the snapshot, so found items keep their old order; items that
		// are neither FilmObject nor Folder are dropped without being reported.
		optItems.clear();
		for (CategoryItem it : oldItems) {
			//Film objects
			if (it instanceof FilmObject) {
				FilmObject fo = (FilmObject)it;
				// Without a category column for the item in the target document, the item is
				// reported missing and no name search is made.
				CategoryColumn catcol = FilmObjectActions.getCategoryColumn((CategoryItem)fo, doc);
				if (catcol != null) {
					//inside of document
					FilmObject foundFO = FilmObjectActions.findFilmObjectByNames(doc, catcol.getName(), fo.name, fo.prefix);
					if (foundFO != null) {
						optItems.add(foundFO);
					}
					else {
						objectsNotFound.add(fo);
					}
				}
				else {
					objectsNotFound.add(fo);
				}
			}

			//Folders
			if (it instanceof Folder) {
				Folder folder = (Folder) it;
				CategoryColumn catcol = FilmObjectActions.getCategoryColumn((CategoryItem)folder, doc);
				// Folders match on column name and folder name only; a null column yields null, so
				// the folder is reported.
				Folder foundFolder = catcol != null ? FilmObjectActions.findFolderByName(doc, catcol.getName(), folder.name) : null;
				if (foundFolder != null) {
					optItems.add(foundFolder);
				}
				else {
					objectsNotFound.add(folder);
				}
			}
			
		}
	}
	

	/**
	 * Removes deleted items and a deleted category column from these prefs
	 */
	@Override
	public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier copier, Collection<? extends Data> datasToDel) throws ManagerException {
		super.removeDeletedItems(mdoc, copier, datasToDel);
		// Only when at least one listed item is being deleted is a copy taken through the copier,
		// and the deleted entries are removed from that copy's item list.
		if (CollectionUtils2.containsAny(optItems, datasToDel)) {
			IndividualBreakdownPrintPrefs printPrefs_dup = (IndividualBreakdownPrintPrefs) copier.copy(this);
			com.selrenix.tools.CollectionUtils2.removeAll(printPrefs_dup.optItems, datasToDel);
		}
		
		// The null check skips prefs without a column; otherwise deleting the configured column
		// clears it on a copier copy.
		if (optCategoryColumn != null && datasToDel.contains(optCategoryColumn)) {
			IndividualBreakdownPrintPrefs indiprefs_dup = (IndividualBreakdownPrintPrefs) copier.copy(this);
			indiprefs_dup.optCategoryColumn = null;
		}
	}

	@Override
	public Set<FuzData> getFuzDataSet() {
		// Adds nothing to the inherited set.
		Set<FuzData> ds = super.getFuzDataSet();
		return ds;
	}

	@Override
	public String getDescription() {
		return Translator.translate("InfoStringIndividuelleAuszuege");
	}
	
	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		// Delegates to copyForDocument, so copies made through the rights item carry the same
		// field values.
		return copyForDocument(document);
	}
	
}
