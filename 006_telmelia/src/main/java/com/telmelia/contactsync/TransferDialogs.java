/*
 * Opens the import or export dialog for one kind of document content. Export passes the source
 * document and no target, and import passes the target and no source. createDialog derives the
 * transfer mode from which of the two is null, builds the dialog class for the kind, then
 * initializes, sizes and centres it. The public methods then show it.
 */
package com.telmelia.contactsync;

import com.telmelia.actions.DocumentRights;
import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.documents.ImportExportDialog;
import com.telmelia.gui.board4.BoardTransferList;
import com.telmelia.gui.documents.contacts.ContactTransferDialog;
import com.telmelia.gui.category2.CategoryTransferPanel;
import com.telmelia.gui.documents.mood.MoodTransferDialog;
import com.telmelia.gui.documents.print.PrintTransferDialog;
import com.telmelia.gui.scene.ColumnImportDialog;
import com.telmelia.gui.fuzwindow.DocumentWindow;
import com.selrenix.rest.manager.ManagedDoc;

import java.util.Collection;

public class TransferDialogs {

    public static void showExport(DocumentWindow window, ManagedDoc<FuzDocument> fromDoc, ContentKind contentKind, Collection<String> ids) {
        ImportExportDialog impEx = createDialog(window, fromDoc, null, contentKind, ids);
        impEx.setVisible(true);
    }

    public static void showImport(DocumentWindow window, ManagedDoc<FuzDocument> toDoc, ContentKind contentKind, Collection<String> ids) {
        // Import stops without write rights to the target. Mood settings also need admin access to
        // the protected item; the window is passed to that check.
        if (!DocumentRights.isAllowed(toDoc)) return;
        if(contentKind == ContentKind.MOODPREFS) {
            if (!DocumentRights.hasAdminAccess(toDoc, toDoc.getDoc().content.prefs.rightPrefs.adminProtectableItem, window))
                return;
        }
        ImportExportDialog impEx = createDialog(window, null, toDoc, contentKind, ids);
        impEx.setVisible(true);
    }

    private static ImportExportDialog createDialog(DocumentWindow window, ManagedDoc<FuzDocument> fromDoc, ManagedDoc<FuzDocument> toDoc, ContentKind contentKind, Collection<String> ids){
        ImportExportDialog impEx = null;
        // Any content kind without a case here makes this throw IllegalStateException, so a new
        // kind needs its own branch.
        switch (contentKind) {
            case CONTACTS:
                impEx = new ContactTransferDialog(window, fromDoc == null ? ImportExportDialog.TransferMode.IMPORT : ImportExportDialog.TransferMode.EXPORT, fromDoc, toDoc, ids);
                break;
            case PRINTPREFS:
                impEx = new PrintTransferDialog(window, fromDoc == null ? ImportExportDialog.TransferMode.IMPORT : ImportExportDialog.TransferMode.EXPORT, fromDoc, toDoc, ids);
                break;
            case MOODPREFS:
                impEx = new MoodTransferDialog(window, fromDoc == null ? ImportExportDialog.TransferMode.IMPORT : ImportExportDialog.TransferMode.EXPORT, fromDoc, toDoc, ids);
                break;
            case FILMOBJECTS:
                impEx = new CategoryTransferPanel(window, fromDoc == null ? ImportExportDialog.TransferMode.IMPORT : ImportExportDialog.TransferMode.EXPORT, fromDoc, toDoc, ids);
                break;
            case SCENES:
                impEx = new ColumnImportDialog(window, fromDoc == null ? ImportExportDialog.TransferMode.IMPORT : ImportExportDialog.TransferMode.EXPORT, fromDoc, toDoc, ids);
                break;
            case BOARDS:
                impEx = new BoardTransferList(window, fromDoc == null ? ImportExportDialog.TransferMode.IMPORT : ImportExportDialog.TransferMode.EXPORT, fromDoc, toDoc, ids);
                break;
            default: throw new IllegalStateException("Not implemented yet!");
        }
        // Components are built before data is loaded. pack then sizes the dialog to its content,
        // so centring on the screen, with null as the reference component, uses the final size.
        impEx.initComponents();
        impEx.initData();
        impEx.pack();
        impEx.setLocationRelativeTo(null);
        return impEx;
    }

}
