/*
 * Dialog for copying selected print preference sets between two managed documents, with
 * PrintPrefsListModel filling each side's list. doTransfer hands the entries from getSelectedDatas
 * to PrintPrefsTransfer.copyPrintPrefs. An action description goes with them, and its key depends
 * on whether the dialog exports or imports.
 */
package com.telmelia.gui.transfer.print;

import com.telmelia.controller.transfer.PrintPrefsTransfer;
import com.telmelia.controller.transfer.TransferType;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.fuzdata.prefs.print.PrintPrefs;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.gui.transfer.TransferListModel;
import com.selrenix.rest.data.actions.ActionDescr;
import com.selrenix.rest.settings.Translator;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Collection;

	public class PrintPrefsTransferDialog extends AbstractTransferDialog<PrintPrefs> {

		public PrintPrefsTransferDialog(FuzWindow mw, TransferDirection dir, ManagedDoc<FuzDocument> from, ManagedDoc<FuzDocument> to, Collection<String> optIdsToSelectAfterOpening) {
			super(mw, dir, from, to, optIdsToSelectAfterOpening);
			initDialog();
		}
		
		@Override protected TransferListModel createListPanel(ManagedDoc<FuzDocument> doc) { return new PrintPrefsListModel(doc); }
		
		/**
		 * Only the selection and the action description reach copyPrintPrefs; this dialog adds no
		 * options of its own.
		 */
		@Override protected void doTransfer() {
			PrintPrefsTransfer.copyPrintPrefs(
					this, fromDoc, toDoc, getSelectedDatas(),
					new ActionDescr((getDirection() == TransferDirection.EXPORT) ? "_XExportieren" : "_XImportieren", new Object[] {Translator.translate("_AusdruckeTransferieren")}));
		}

		@Override public TransferType getTransferType() { return TransferType.PRINTPREFS; }

	}
