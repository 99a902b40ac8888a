package com.telmelia.fuzdata.prefs.print;

import com.telmelia.controller.NotesColumnActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.fuzdata.prefs.rights.ProtectableItemAutoSeriFuzData;
import com.google.common.collect.Sets;
import com.selrenix.rest.data.FuzData;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagerException;
import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;
import com.selrenix.tools.CollectionUtils2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Abstract super class for print-prefs, which have categories
 * to configure
 */
public abstract class PrintPrefsWithCategories extends PrintPrefs {
	
	/** Configuration for printing the categories */
	public HashMap<CategoryColumn, CatColumnPrintPrefs> categoryPrefs = new HashMap<CategoryColumn, CatColumnPrintPrefs>();

	
	

	public PrintPrefsWithCategories() {
	}
	
	@Override
	public PrintPrefs copyForDocument(FuzDocument fuzdoc) {
		PrintPrefsWithCategories prefs = (PrintPrefsWithCategories)super.copyForDocument(fuzdoc);
		// Keys are shared with the source; each CatColumnPrintPrefs is copied, so changing a
		// copy's category settings leaves the original unchanged.
		for (CategoryColumn cc : categoryPrefs.keySet())
			prefs.categoryPrefs.put(cc, categoryPrefs.get(cc).copy());
		return prefs;
	}
	
	@Override
	public Set<FuzData> getFuzDataSet() {
		Set<FuzData> datas = super.getFuzDataSet();
		// The per-column settings are part of this object's data set, so they are handled together
		// with the prefs.
		datas.addAll(categoryPrefs.values());
		return datas;
	}
	
	/**
	 * Adapt the items configured in the printPrefs to
	 * the given document
	 * @param fromDoc the document of this PrintPrefs-Object
	 * @param doc the document to which the PrintPrefs object should adapt
	 * @param objectsNotFound Set of objects which exist in fromDoc but not in doc
	 */
	@Override
	public void adaptToDocument(FuzDocument fromDoc, FuzDocument doc, ObjectCopier copier, Set<FuzData> objectsNotFound) {
		super.adaptToDocument(fromDoc, doc, copier, objectsNotFound);
		
		//Adapt categories to the given document
		Map<CategoryColumn, CatColumnPrintPrefs> oldCatPrefs = new HashMap<CategoryColumn, CatColumnPrintPrefs>(categoryPrefs);
		categoryPrefs.clear();
		for (CategoryColumn oldcatcol : oldCatPrefs.keySet()) {
			// Matched by name. If two old columns map to the same found column, only one entry
			// survives, and which one depends on HashMap order.
			CategoryColumn foundcatcol = NotesColumnActions.findCategoryByName(doc, oldcatcol.getName());
			if (foundcatcol != null) {
				//inside of document
				categoryPrefs.put(foundcatcol, oldCatPrefs.get(oldcatcol));
			}
			else {
				//outside of document
				objectsNotFound.add(oldcatcol);
			}
		}
	}
	
	/**
	 * Removes deleted items from printed columns and categories.
	 */
	@Override
	public void removeDeletedItems(ManagedDoc mdoc, ObjectCopier copier, Collection<? extends Data> datasToDel) throws ManagerException {
		super.removeDeletedItems(mdoc, copier, datasToDel);
		
		if (CollectionUtils2.containsAny(categoryPrefs.keySet(), datasToDel)) {
			PrintPrefsWithCategories ppcat_dup = (PrintPrefsWithCategories) copier.copy(this);
			// datasToDel is copied into a Set, so any kind of collection can be passed.
			Set<CategoryColumn> catcolsToDelete = Sets.intersection(categoryPrefs.keySet(), new HashSet<Object>(datasToDel));
			for (CategoryColumn catcol: catcolsToDelete) {
				// The settings objects of removed columns are deleted through the copier, not just
				// unlinked from the map.
				copier.delete(categoryPrefs.get(catcol));
			}
			// The keys are removed from the duplicate's map, so the entries deleted above are no
			// longer referenced there.
			com.selrenix.tools.CollectionUtils2.removeKeys(ppcat_dup.categoryPrefs, datasToDel);
		}
	}
	
	@Override
	public ProtectableItemAutoSeriFuzData copyItem(FuzDocument document) {
		return copyForDocument(document);
	}

}
