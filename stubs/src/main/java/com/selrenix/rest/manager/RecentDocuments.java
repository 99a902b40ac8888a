// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import java.util.List;

/**
 * The documents used lately, from the document store (PersistDataStore).
 */
public class RecentDocuments {

    private RecentDocuments() {
    }

    public static List<PersistData> listOfflineDocs(boolean checkFiles) {
        return PersistDataStore.getOfflineDocs(checkFiles);
    }

    public static List<PersistData> listOnlineDocs(Object whenLoaded) {
        return PersistDataStore.getOnlineDocs(null);
    }
}
