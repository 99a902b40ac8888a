/*
 * Lists those print preference sets of a document that pass RightsCtrl.filterWritableItemsOf for
 * that document, as one side of the print-preferences transfer dialog. reload clears before
 * refilling, so repeated calls do not duplicate entries.
 */
package com.telmelia.gui.transfer.print;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.rest.manager.ManagedDoc;

	public class PrintPrefsListModel extends TransferListModel<PrintPrefs> {
		
		ManagedDoc<FuzDocument> doc;
		
		public PrintPrefsListModel(ManagedDoc<FuzDocument> doc) {
			this.doc = doc;
		}

		@Override public void reload() {
			clear();
			for (PrintPrefs pp : RightsCtrl.filterWritableItemsOf(doc.getDocument().content.prefs.printPrefs, doc))
				addElement(pp);
		}
		
	}
