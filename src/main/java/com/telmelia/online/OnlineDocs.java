package com.telmelia.online;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.onlinedoc.OnlineProjectChooser;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.UserFiles.UserFilesCollection;
import com.selrenix.rest.gui.UserGui.OnlineFileChooser;
import com.selrenix.rest.gui.browser.DocBrowser;
import com.selrenix.rest.gui.browser.DocumentFactory;
import com.selrenix.rest.manager.ManagedOnlineDoc;

import java.awt.Window;

/**
 * The licence manager's way into the online projects of the feature (the user's project
 * collection): opens the program's project chooser to open a project, make a new one or upload a
 * document.
 */
public final class OnlineDocs {

    private OnlineDocs() {
    }

    /**
     * Shows the chooser for the mode: OPEN lists the projects to open, NEW stores the factory's new
     * document, UPLOAD stores the factory's copy of a document under the name (path). The callback
     * gets the opened or stored project.
     */
    public static void show(Window owner, String feature, DocBrowser.Mode mode, DocumentFactory<FuzDocument> factory, String path,
            ResultCallback<ManagedOnlineDoc, Exception> callback) {
        OnlineProjectChooser.openForSave(owner, UserFilesCollection.getInstance(), typeOf(mode), factory, path, callback);
    }

    /** Brings an open chooser up to date with the feature's projects, in the mode. */
    public static void update(String feature, DocBrowser.Mode mode) {
        OnlineProjectChooser chooser = OnlineProjectChooser.getInstance();
        if (chooser != null) {
            chooser.setDialogType(typeOf(mode));
            chooser.updateEntries(UserFilesCollection.getInstance().getEntries(), true);
        }
    }

    /** Starts anew (another user): the chooser of the last user is closed. */
    public static void initPrivate() {
        OnlineProjectChooser.close();
    }

    /** Closes the chooser (its owner window closed). */
    public static void closePrivate() {
        OnlineProjectChooser.close();
    }

    private static OnlineFileChooser.DialogType typeOf(DocBrowser.Mode mode) {
        if (mode == DocBrowser.Mode.NEW) {
            return OnlineFileChooser.DialogType.SAVE;
        }
        if (mode == DocBrowser.Mode.UPLOAD) {
            return OnlineFileChooser.DialogType.SAVE_AS;
        }
        return OnlineFileChooser.DialogType.OPEN;
    }
}
