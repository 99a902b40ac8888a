/*
 * Abstract print preferences that keep one CatColumnPrintPrefs per category column and keep that
 * map in step as the preferences are copied, listed, moved to another document or hit by
 * deletions. Every override calls the superclass first and then handles only the map. A copy keeps
 * the same column keys but gets its own copied values. On transfer, keys are rebound by column
 * name to the new document's columns. On deletion, the removed columns' values are marked deleted
 * and their entries are dropped from the counterpart.
 */
package com.telmelia.fuzdata.prefs.print;

import com.telmelia.actions.NotesColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.google.common.collect.Sets;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocException;
import com.selrenix.serialization.ListUtils;
import com.selrenix.serialization.SerializationContext;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class PrintPrefsWithCategories extends PrintPrefs
{
	/**
	* The category columns of the project, mapped to their column preferences in print.
	*/
	public HashMap<CategoryColumn,CatColumnPrintPrefs> categoryPrefs = new HashMap<CategoryColumn,CatColumnPrintPrefs>();

	

	/**
	 * duplicate
	 */
	@Override
	public PrintPrefs copy(FuzDocument document) {
		final PrintPrefsWithCategories copy = (PrintPrefsWithCategories) super.copy(document);
		for(final CategoryColumn col : this.categoryPrefs.keySet()){
			// Keys are shared with this instance, but each value is replaced by its own copy(), so
			// the copy's column settings are separate objects.
			copy.categoryPrefs.put(col, this.categoryPrefs.get(col).copy());
		}
		return copy;
	}
	
	/**
	 * return contained fuz data
	 */
	@Override
	public Set<FuzData> returnAllContainedFuzDatas(){
		final Set<FuzData> set = super.returnAllContainedFuzDatas();
		// Only the per-column prefs are reported as contained data; the CategoryColumn keys are
		// not added here.
		set.addAll(this.categoryPrefs.values());
		return set;
	}
	
	/**
	 * transfer to new document
	 */
	@Override
	public void transferToNewDocument(
			@SuppressWarnings("unused") final FuzDocument oldDoc, 
			final FuzDocument newDoc,
			final SerializationContext context,
			final Set<FuzData> deletedSet)
	{
		super.transferToNewDocument(oldDoc, newDoc, context, deletedSet);
		
		// The entries are snapshotted before clear() because the map is emptied and refilled while
		// the old entries are walked.
		final Map<CategoryColumn, CatColumnPrintPrefs> oldSelf = new HashMap<CategoryColumn, CatColumnPrintPrefs>(this.categoryPrefs);
		this.categoryPrefs.clear();
		for(final CategoryColumn col : oldSelf.keySet()){
			// Matching is by name only: an old column named "Props" is rebound to the new
			// document's column named "Props" and keeps its prefs object. If two old columns share
			// a name, they map to one key and only one value survives.
			final CategoryColumn matchCol = NotesColumnActions.findCategoryColumn(newDoc, col.getName());
			if(matchCol != null){
				this.categoryPrefs.put(matchCol, oldSelf.get(col));
			}else {
				// The unmatched old column itself goes into deletedSet, and its prefs are dropped
				// with the entry.
				deletedSet.add(col);
			}
		}
	}
	
	/**
	 * datas will be deleted
	 */
	@Override
	public void datasWillBeDeleted(@SuppressWarnings("rawtypes") final ManagedDoc doc, 
								   final SerializationContext context,
									 final Collection<?extends Data> datas) 
									 throws ManagedDocException 
	{
		super.datasWillBeDeleted(doc, context, datas);
		
		if(CollectionUtils2.containsAny(this.categoryPrefs.keySet(), datas)){
			// Entries are read from this instance but removed from the context's counterpart of
			// it.
			PrintPrefsWithCategories c = (PrintPrefsWithCategories) context.getCounterpart(this);
			
			// Only columns that are both keys here and among the deleted datas are visited.
			for(final CategoryColumn col : Sets.intersection(this.categoryPrefs.keySet(), (Set<?>) datas)){
				context.addDeletedData(this.categoryPrefs.get(col));
			}
			
			// Removes every deleted column's entry from the counterpart map; keys that are not
			// deleted stay.
			ListUtils.removeAll(c.categoryPrefs, datas);
		}
	}
}
