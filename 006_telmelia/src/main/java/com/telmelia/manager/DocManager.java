/*
 * Tracks the managed documents as one shared instance and reacts to changes in the document store.
 * When the store stops being ready, the main window is closed. A cached exclusive-access flag is
 * refreshed at most every five minutes. The refresh combines the store's persisted data with the
 * lock state of the open online documents.
 */
package com.telmelia.manager;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.main.WindowHolder;
import com.selrenix.rest.SClient.async.Callback;
import com.selrenix.rest.manager.DocumentStore;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedDocs;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.PersistData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DocManager extends ManagedDocs<ManagedDoc<FuzDocument>> {

    private long lastCheckTime = -1;
    private static final long CHECK_INTERVAL_MS = 1000 * 60 * 5;
    private boolean exclusiveAccess = false;

    /**
     * Casts the inherited shared instance, so it throws ClassCastException if that instance is
     * some other ManagedDocs type.
     */
    public static DocManager getInstance() {
        return (DocManager) shared();
    }

    /**
     * Hands out the inherited list itself, not a copy, so callers read and change the same list
     * the manager uses.
     */
    public static List<ManagedDoc<FuzDocument>> getDocs() {
        return getInstance().docs;
    }


    @Override
    public boolean isAllOnline() {
        int countOnline = 0;
        for (ManagedDoc doc: new LinkedList<>(docs)) {
            if (doc instanceof ManagedOnlineDoc) {
                countOnline++;
            }
        }
        if (countOnline== docs.size()){
        }
        // The result comes only from the superclass.
        return super.isAllOnline();
    }

    @Override
    public void onStoreChanged() {
        // Closes the whole main window, not just individual documents, once the store reports it
        // is not ready.
        if (!DocumentStore.isReady() ) {
            WindowHolder.mainWindow().closeWindow();
        }
    }

    public void hideMainWindow() {
        if (WindowHolder.mainWindow().isVisible()) {
            WindowHolder.mainWindow().setVisible(false);
        }
    }

    /**
     * Re-evaluates at most once per CHECK_INTERVAL_MS whether any stored data or open
     * online document holds exclusive access; otherwise returns the cached result.
     */
    public boolean checkExclusiveAccess() {
        // Starting lastCheckTime at -1 makes the first call always evaluate. Later calls within
        // 300000 ms (5 × 60 × 1000) return the cached flag; for example, a call one minute after
        // an evaluation skips this block.
        if ((lastCheckTime + CHECK_INTERVAL_MS) < System.currentTimeMillis()) {
            lastCheckTime = System.currentTimeMillis();
            boolean recheckExclusiveAccess = false;
            List<PersistData> update = DocumentStore.fetchPersistData((Callback) null);
            for (PersistData persistData : new ArrayList<>(update)) {
                if (persistData.exclusiveAccesForComputer != null) {
                    // A single entry naming a computer is enough to set the flag.
                    recheckExclusiveAccess = true;
                }
            }
            for (ManagedDoc doc : docs) {
                if (doc instanceof ManagedOnlineDoc) {
                    if (((ManagedOnlineDoc) doc).hasLock()) {
                        recheckExclusiveAccess = true;
                    }
                }
            }
            // Replaces the cached value outright, so the flag drops back to false once no data
            // entry or lock remains.
            exclusiveAccess = recheckExclusiveAccess;

        }
        return exclusiveAccess;

    }

}
