/*
 * Fills a selectable list with a document's print preferences after passing them through
 * ColumnFilter with that same document. Each refresh clears the list and rebuilds it in the
 * filter's order.
 */
package com.telmelia.gui.printing;

import com.telmelia.actions.ColumnFilter;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.importdiff.SelectableListModel;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Collection;

public class PrintPrefsListModel extends SelectableListModel<PrintPrefs> {

	ManagedDoc<FuzDocument> doc;
	
	public PrintPrefsListModel(ManagedDoc<FuzDocument> doc) {
		super();
		this.doc = doc;
	}

	@Override
	public void refresh() {
		clear();
		Collection<PrintPrefs> prefs = ColumnFilter.filter(doc.getDoc().content.prefs.printPrefs, doc);
		for (PrintPrefs printPref : prefs) {
			addElement(printPref);
		}
	}
	
}
