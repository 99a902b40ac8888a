/*
 * Lists the category items of one chosen category column as selectable rows, rebuilding the whole
 * list whenever the column changes. setColumn checks the column against the document's column
 * preferences, stores it and calls refresh, which clears the model and re-adds the items in the
 * order FilmObjectCategoryCounter.sortedItems returns.
 */
package com.telmelia.gui.importing;

import com.telmelia.actions.FilmObjectCategoryCounter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.importdiff.SelectableListModel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.ArrayList;
import java.util.Collection;

public class CategoryListModel extends SelectableListModel<Contact> {

	ManagedDoc<FuzDocument> doc;
	private CategoryColumn column;	
	
	public CategoryListModel(ManagedDoc<FuzDocument> doc) {
		this.doc = doc;
	}
	
	public void setColumn(CategoryColumn column) {
		// Passing the column already set does nothing, so the list is not rebuilt when the same
		// column is chosen again.
		if (this.column != column) {
			if (!doc.getDoc().content.prefs.columnPrefs.columns.contains(column))
				throw new IllegalArgumentException("Document does not contain this column!");
			
			this.column = column;
			refresh();
		}
	}
	
	public CategoryColumn getColumn() {
		return column;
	}
	
	@Override
	public void refresh() {
		clear();
		// With no column set, refresh leaves the list empty.
		if (column != null) {
			Collection<CategoryItem> catItems = new ArrayList<CategoryItem>(FilmObjectCategoryCounter.sortedItems(column.cat));
			
			for (CategoryItem categoryItem : catItems) {
				addElement(categoryItem);
			}
		}
	}
	
}
