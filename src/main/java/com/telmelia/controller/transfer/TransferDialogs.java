/*
 * Opens the import and export dialogs for contacts, print and mood preferences, film objects,
 * scenes and boards. showExport and showImport both build the dialog through createDialog and then
 * show it. The export path passes only a source document and the import path only a destination,
 * and createDialog reads the direction from which one is null. Import first checks that the
 * destination is editable, and mood preferences need a further owner check; if either fails it
 * returns without opening anything.
 */
package com.telmelia.controller.transfer;

import com.telmelia.controller.RightsCtrl;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.fuzwindow.FuzWindow;
import com.telmelia.gui.transfer.AbstractTransferDialog;
import com.telmelia.gui.transfer.AbstractTransferDialog.TransferDirection;
import com.telmelia.gui.transfer.contacts.ContactsTransferDialog;
import com.telmelia.gui.boards.BoardListPanel;
import com.telmelia.gui.transfer.mood.MoodPrefsTransferDialog;
import com.telmelia.gui.transfer.print.PrintPrefsTransferDialog;
import com.telmelia.gui.transfer.filmobjects.FilmObjectsTransferDialog;
import com.telmelia.gui.transfer.scenes.SceneTransferDialog;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Collection;

/**
 * Utility class for showing the import and export dialogs for the various types.
 * 
 */
public class TransferDialogs {

	/**
	 * Shows an export dialog of an arbitrary type.
	 * @param fuzWindow
	 *            The FuzWindow which requests the export dialog.
	 * @param fromDoc
	 *            The document from which items are to be exported.
	 */
	public static void showExport(FuzWindow fuzWindow, final ManagedDoc<FuzDocument> fromDoc, TransferType transferType, Collection<String> optIdsToSelectAfterOpening) {
		// A null destination makes createDialog pick EXPORT.
		AbstractTransferDialog dialog = createDialog(fuzWindow, fromDoc, null, transferType, optIdsToSelectAfterOpening);
		dialog.setVisible(true);
	}

	/**
	 * Shows an import dialog of an arbitrary type.
	 * @param fuzWindow
	 *            The FuzWindow which requests the import dialog.
	 * @param toDoc
	 *            The document to which items are to be imported.
	 */
	public static void showImport(FuzWindow fuzWindow, final ManagedDoc<FuzDocument> toDoc, TransferType transferType, Collection<String> optIdsToSelectAfterOpening) {
		// A destination the user may not edit ends the call before any dialog is built.
		if (!RightsCtrl.canEditDocument(toDoc))
			return;
		// Mood preferences also need write access to the document's admin-protectable preferences
		// item, checked against its owner.
		if (transferType == TransferType.MOODPREFS && !RightsCtrl.checkItemWritableWithOwner(toDoc, toDoc.getDocument().content.prefs.rightPrefs.adminProtectableItem, fuzWindow))
			return;
		// A null source makes createDialog pick IMPORT.
		AbstractTransferDialog dialog = createDialog(fuzWindow, null, toDoc, transferType, optIdsToSelectAfterOpening);
		dialog.setVisible(true);
	}

	private static AbstractTransferDialog createDialog(FuzWindow fuzWindow, final ManagedDoc<FuzDocument> fromDoc, final ManagedDoc<FuzDocument> toDoc, TransferType transferType, Collection<String> optIdsToSelectAfterOpening) {
		AbstractTransferDialog dialog = null;
		switch (transferType) {
		case CONTACTS:
			dialog = new ContactsTransferDialog(fuzWindow, fromDoc == null ? TransferDirection.IMPORT : TransferDirection.EXPORT, fromDoc, toDoc, optIdsToSelectAfterOpening);
			break;
		case PRINTPREFS:
			dialog = new PrintPrefsTransferDialog(fuzWindow, fromDoc == null ? TransferDirection.IMPORT : TransferDirection.EXPORT, fromDoc, toDoc, optIdsToSelectAfterOpening);
			break;
		case MOODPREFS:
			dialog = new MoodPrefsTransferDialog(fuzWindow, fromDoc == null ? TransferDirection.IMPORT : TransferDirection.EXPORT, fromDoc, toDoc, optIdsToSelectAfterOpening);
			break;
		case FILMOBJECTS:
			dialog = new FilmObjectsTransferDialog(fuzWindow, fromDoc == null ? TransferDirection.IMPORT : TransferDirection.EXPORT, fromDoc, toDoc, optIdsToSelectAfterOpening);
			break;
		case SCENES:
			dialog = new SceneTransferDialog(fuzWindow, fromDoc == null ? TransferDirection.IMPORT : TransferDirection.EXPORT, fromDoc, toDoc, optIdsToSelectAfterOpening);
			break;
		case BOARDS:
			dialog = new BoardListPanel(fuzWindow, fromDoc == null ? TransferDirection.IMPORT : TransferDirection.EXPORT,fromDoc, toDoc, optIdsToSelectAfterOpening);
			break;
		default:
			// A TransferType with no case here fails at runtime, so a new type needs its own
			// branch.
			throw new IllegalStateException("Not implemented yet!");
		}
		// Texts and view are filled before pack so the packed size fits the real content.
		dialog.updateTexts();
		dialog.refreshView();
		dialog.pack();
		// A null reference component centres the dialog on the screen.
		dialog.setLocationRelativeTo(null);
		return dialog;
	}

}
