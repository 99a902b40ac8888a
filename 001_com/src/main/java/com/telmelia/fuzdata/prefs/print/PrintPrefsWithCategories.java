/*
 * Base for print settings that keep per-category-column options in a map keyed by CategoryColumn.
 * copy deep-copies the option objects. Transfer re-keys them by column name in the new document.
 * Deletion removes entries for deleted columns from the change set's counterpart and marks their
 * option objects as deleted.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.actions.NotesColumnActions;
import com.google.common.collect.Sets;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ColumnStore;
import com.selrenix.serialization.data.Data;
import com.selrenix.serialization.ChangeSet;
import com.selrenix.tools.CollectionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Abstract subclass of PrintPrefs supporting the categories.
 */
public abstract class PrintPrefsWithCategories extends PrintPrefs {

    /**
     * Keys are columns of the owning document; values are owned by this object and reported as
     * contained data.
     */
    public HashMap<CategoryColumn, CatColumnPrintPrefs> categoryPrefs;

    public PrintPrefsWithCategories () {
	// Created in the constructor so subclasses and copy can put into the map without null checks.
	categoryPrefs = new HashMap<CategoryColumn, CatColumnPrintPrefs> ();
    }

    @Override
    public PrintPrefs copy (FuzDocument oldDocument) {
	PrintPrefsWithCategories copy = (PrintPrefsWithCategories) super.copy (oldDocument);
	for (CategoryColumn key : categoryPrefs.keySet ()) {
	    // Each value is copied through its own copy method, while the column keys are shared.
	    copy.categoryPrefs.put (key, categoryPrefs.get (key).copy ());
	}
	return copy;
    }

    @Override
    public Set<FuzData> returnAllContainedFuzDatas () {
	Set<FuzData> fuzdats = super.returnAllContainedFuzDatas ();
	// The per-column option objects count as contained data, so they follow this object through
	// transfers and deletions.
	fuzdats.addAll (categoryPrefs.values ());
	return fuzdats;
    }

    @Override
    public void transferToNewDocument (FuzDocument oldDocument, FuzDocument newDocument, ChangeSet counterparts,
	    Set<FuzData> outContainedUnavailableDatas) {
	super.transferToNewDocument (oldDocument, newDocument, counterparts, outContainedUnavailableDatas);

	// A snapshot is taken because the map is cleared and refilled with keys from newDocument. The
	// option objects are moved over unchanged, and columns without a same-named match are
	// reported.
	Map<CategoryColumn, CatColumnPrintPrefs> oldCategoryPrefs = new HashMap<CategoryColumn, CatColumnPrintPrefs> (
		categoryPrefs);
	categoryPrefs.clear ();
	for (CategoryColumn oldCol : oldCategoryPrefs.keySet ()) {
	    CategoryColumn other = NotesColumnActions.findCategoryColumn (newDocument, oldCol.getName ());
	    if (other != null) {
		categoryPrefs.put (other, oldCategoryPrefs.get (oldCol));
	    } else {
		outContainedUnavailableDatas.add (oldCol);
	    }
	}
    }

    @Override
    public void datasWillBeDeleted (ManagedDoc document, ChangeSet changeSet, Collection<? extends Data> datas)
	    throws ManagerException {
	super.datasWillBeDeleted (document, changeSet, datas);
	if (CollectionUtils.containsAny (categoryPrefs.keySet (), datas)) {
	    PrintPrefsWithCategories counterpart = (PrintPrefsWithCategories) changeSet.getCounterpart (this);
	    // The option objects of deleted columns are found through this object's map and noted as
	    // deleted. Their entries are then removed from the counterpart's map.
	    for (CategoryColumn column : Sets.intersection (categoryPrefs.keySet (), (Set<?>) datas)) {
		changeSet.noteDeleted (categoryPrefs.get (column));
	    }
	    ColumnStore.removeAll (counterpart.categoryPrefs, datas);
	}
    }

}
