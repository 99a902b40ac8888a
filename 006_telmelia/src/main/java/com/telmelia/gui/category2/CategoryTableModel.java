/*
 * Lists the items of one category column of a managed document. `setColumn` checks the column
 * against the document's column preferences and then calls `reload`, which rebuilds the list from
 * `CategoryActions2.getItems` for that column's category.
 */
package com.telmelia.gui.category2;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.actions.CategoryActions2;
import com.telmelia.gui.documents.DocListModel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.ArrayList;

public class CategoryTableModel extends DocListModel<Contact> {


	ManagedDoc<FuzDocument> doc;
	
	private CategoryColumn column;
	
	
	public CategoryTableModel(ManagedDoc<FuzDocument> doc) {
		super();
		this.doc = doc;
	}


	public void setColumn(CategoryColumn column) {
		// Setting the column that is already set does nothing, so no reload happens.
		if (this.column != column) {
			// A null column passes this check and clears the selection, and `reload` then leaves
			// the list empty.
			if (column != null && !doc.getDoc().content.prefs.columnPrefs.columns.contains(column))
				throw new IllegalArgumentException("Document does not contain this column!");

			this.column = column;
			reload();
		}
	}


	public CategoryColumn getColumn() {
		return column;
	}


	@Override
	public void reload() {
		clear();
		if (column != null) {
			// The loop walks a copy of the returned collection, so changes to that collection
			// while elements are added do not affect the iteration.
			for (CategoryItem x : new ArrayList<CategoryItem>(CategoryActions2.getItems(column.cat))) {
				addElement(x);
			}
		}
	}

		


}
