// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.doccontroller.DocException;
import com.selrenix.serialization.Cloner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Records documents in the document store when they are closed, and opens them again from a
 * record. A document without a file of its own is kept in the store, if it may be saved at all.
 */
public class PersistManager {

    private PersistManager() {
    }

    /** Records the document (and keeps its content when it has no file and may be saved). */
    public static void persist(ManagedDoc<?> mdoc) throws Exception {
        if (mdoc == null || mdoc.getDocument() == null) {
            return;
        }
        keepWindowSettings(mdoc);
        PersistData d = new PersistData();
        d.uniqueIdFromManagedDoc = mdoc.getUniqueId();
        d.name = mdoc.getName();
        d.managedDocClass = mdoc.getClass().getName();
        d.lastSaved = System.currentTimeMillis();
        d.savedVersion = mdoc.getVersion();
        if (mdoc instanceof ManagedOnlineDoc) {
            ManagedOnlineDoc<?> online = (ManagedOnlineDoc<?>) mdoc;
            d.isOnlinedoc = true;
            d.parentUrl = online.parentUrl;
            d.suid = online.suid;
            d.OnlineUserFilesUID = online.UserFilesUID;
            d.exclusiveAccesForComputer = online.hasExclusiveAccess() ? OnlineDocStore.computerName() : null;
        } else if (mdoc instanceof ManagedFileDoc && ((ManagedFileDoc<?>) mdoc).file != null) {
            d.savePath = ((ManagedFileDoc<?>) mdoc).file;
        } else if (mdoc.canSave()) {
            File f = new File(PersistDataStore.dir(), d.uniqueIdFromManagedDoc + ".json");
            JSONObject json = new JSONObject();
            json.put("managedDoc", mdoc.getClass().getName());
            json.put("document", Cloner.toJson(mdoc.getDocument(), true));
            Files.write(f.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            d.storedFile = f.getAbsolutePath();
        } else {
            return;
        }
        PersistDataStore.put(d);
    }

    /** Keeps the settings of the document's window (when it gives them), for its next opening. */
    private static void keepWindowSettings(ManagedDoc<?> mdoc) {
        Object w = mdoc.getWindow();
        if (w == null) {
            return;
        }
        try {
            Object settings = w.getClass().getMethod("getViewWindowSettings").invoke(w);
            if (settings instanceof com.selrenix.rest.gui.ViewWindowSettings) {
                OnlineDocStore.setWindowSettings(OnlineDocStore.getSettingsKey(mdoc), (com.selrenix.rest.gui.ViewWindowSettings) settings);
            }
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // the window keeps no settings
        }
    }

    /**
     * Opens the recorded document and hands it to the callback. Returns null when it was opened,
     * else the failure (which the callback gets too).
     */
    public static Throwable restore(PersistData d, boolean readOnly, ResultCallback<ManagedDoc, Exception> callback) {
        try {
            ManagedDoc<?> mdoc;
            if (d.isOnlinedoc) {
                mdoc = OnlineDocStore.open(d);
            } else {
                String path = d.savePath != null ? d.savePath : d.storedFile;
                if (path == null || !new File(path).isFile()) {
                    throw new DocException("The document is gone: " + d.name);
                }
                JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
                mdoc = Cloner.readManagedDoc(json);
                if (mdoc instanceof ManagedFileDoc) {
                    ((ManagedFileDoc<?>) mdoc).file = d.savePath;
                }
                mdoc.setReadOnly(readOnly);
                mdoc.init(true);
            }
            if (callback != null) {
                callback.onResult(mdoc, null);
            }
            return null;
        } catch (Exception ex) {
            if (callback != null) {
                callback.onResult(null, ex);
            }
            return ex;
        }
    }
}
