/*
 * Copies the mood preferences of one document to another as a whole. The list model never loads
 * anything, so no items can be selected. doTransfer passes only the source, the target and an
 * import or export action description to MoodImport.copyMoodPrefs.
 */
package com.telmelia.gui.transfer.mood;

import com.telmelia.controller.transfer.TransferType;
import com.telmelia.controller.transfer.mood.MoodImport;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.projectprefs.MoodPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Collection;

public class MoodPrefsTransferDialog extends AbstractTransferDialog<MoodPrefs> {

	public MoodPrefsTransferDialog(FuzWindow mw, TransferDirection dir, ManagedDoc<FuzDocument> from, ManagedDoc<FuzDocument> to, Collection<String> optIdsToSelectAfterOpening) {
		super(mw, dir, from, to, optIdsToSelectAfterOpening);
		initDialog();
	}
	
	/**
	 * Because reload is empty, both lists stay empty whatever the documents hold.
	 */
	@Override protected TransferListModel createListPanel(ManagedDoc<FuzDocument> doc) { return new TransferListModel() { @Override public void reload() {} }; } // dummy implementation
	
	@Override protected void doTransfer() {
		MoodImport.copyMoodPrefs(
				this, fromDoc, toDoc,
				new ActionDescr((getDirection() == TransferDirection.EXPORT) ? "_XExportieren" : "_XImportieren", new Object[] {Translator.translate("NamenUndFarbenFuerStimmungen")}));
	}

	@Override public TransferType getTransferType() { return TransferType.MOODPREFS; }

}
