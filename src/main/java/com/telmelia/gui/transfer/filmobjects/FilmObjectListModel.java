/*
 * Lists the category items of one chosen category column of a managed document, for one side of
 * the film-object transfer dialog. setColumn accepts only columns listed in the document's column
 * preferences and reloads when the column changes. Until a column is set, reload leaves the list
 * empty.
 */
package com.telmelia.gui.transfer.filmobjects;

import com.telmelia.controller.FilmObjectActions;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.filmobjects.CategoryItem;
import com.telmelia.fuzdata.prefs.mainTableColumns.CategoryColumn;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.mfdata.contact.Contact;

import java.util.ArrayList;
import java.util.List;

	public class FilmObjectListModel extends TransferListModel<CategoryItem> {
		
		ManagedDoc<FuzDocument> doc;
		
		public FilmObjectListModel(ManagedDoc<FuzDocument> doc) {
			this.doc = doc;
		}

		private CategoryColumn selectedColumn;
		
		public void setColumn(CategoryColumn col) {
			// Passing the column already set does nothing, so repeated selection events cause no
			// reload; an unknown column throws before the current one is replaced.
			if (selectedColumn != col) {
				if (!doc.getDocument().content.prefs.columnPrefs.columns.contains(col))
					throw new IllegalArgumentException("Document does not contain this column!");
				selectedColumn = col;
				reload();
			}
		}
		public CategoryColumn getColumn() { return selectedColumn; }

		@Override public void reload() {
			clear();
			if (selectedColumn != null) {
				List<CategoryItem> catItems = new ArrayList<>(FilmObjectActions.listCategoryItems(selectedColumn.cat));
				for (CategoryItem item : catItems)
					addElement(item);
			}
		}
	}
