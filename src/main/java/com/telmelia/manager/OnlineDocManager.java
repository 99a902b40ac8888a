/*
 * Gives typed, static access to the current DemoSettings instance as the manager of FuzDocument
 * documents. It ties the online window to the start frame. It also reports whether exclusive
 * access is held anywhere, from stored persist data or from open online documents, and recomputes
 * that answer at most once per CHECK_INTERVAL_MS.
 */
package com.telmelia.manager;

import com.telmelia.fuzdata.FuzDocument;
import com.telmelia.gui.start.StartFrame;
import com.selrenix.rest.SClient.callback.ResultCallback;
import com.selrenix.rest.manager.DemoSettings;
import com.selrenix.rest.manager.ManagedDoc;
import com.selrenix.rest.manager.ManagedOnlineDoc;
import com.selrenix.rest.manager.OnlineDocStore;
import com.selrenix.rest.manager.PersistData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OnlineDocManager extends DemoSettings<ManagedDoc<FuzDocument>> {

    /**
     * Starting at -1 makes the first call recompute, because -1 plus the interval is far below any
     * current time.
     */
    private long lastCheckTime = -1l;
    private static final long CHECK_INTERVAL_MS = 300000l; // 5 min.
    private boolean exclusiveAccessCached = false;
    
    public static OnlineDocManager getInstance() {
        // Casts whatever DemoSettings holds as current, so it fails with ClassCastException if
        // that is another subclass.
        return (OnlineDocManager) DemoSettings.getCurrent ();
    }
    
    static public List<ManagedDoc<FuzDocument>> getDocuments() {
        return OnlineDocManager.getInstance().documents;
    }
    
    @Override
    public boolean hasOnlineDocs() {
        int count = 0;
        for (ManagedDoc doc : new LinkedList<>(documents)) {
            if (doc instanceof ManagedOnlineDoc) count++;
        }
        if (count == documents.size()) { // all documents are online.
        }
        return super.hasOnlineDocs ();
    }
    
    @Override
    public void showOnlineWindow() {
        // The start frame is brought to front only while no online connection exists.
        if (!OnlineDocStore.isConnected()) {
            StartFrame.getInstance().bringToFront();
        }
    }
    
    public void hideOnlineWindow() {
        if (StartFrame.getInstance().isVisible())
            StartFrame.getInstance().setVisible(false);
    }
    
    public boolean isExclusiveAccessHeld () {
        // For example, a call at time t recomputes, and calls before t plus 300000 ms return
        // exclusiveAccessCached unchanged.
        if (this.lastCheckTime+CHECK_INTERVAL_MS < System.currentTimeMillis()) {
            this.lastCheckTime = System.currentTimeMillis();
            final List<PersistData> onlined = OnlineDocStore.loadPersistData((ResultCallback)null);
            boolean has = false;
            for (PersistData persist : new ArrayList<>(onlined)) {
                // Any persist entry with exclusive access recorded for a computer, or any open
                // online document holding exclusive access, sets the flag.
                if (persist.exclusiveAccesForComputer!=null) has = true;
            }
            for (ManagedDoc<FuzDocument> doc : documents) {
                if (doc instanceof ManagedOnlineDoc) {
                    if (((ManagedOnlineDoc)doc).hasExclusiveAccess()) has = true;
                }
            }
            exclusiveAccessCached = has;
        }
        return exclusiveAccessCached;
    }

}
