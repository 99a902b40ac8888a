// Stand-in for the maker's library (com.selrenix.rest.SClient.Adapter): written from this project's callers.
package com.selrenix.rest.SClient.Adapter;

import com.selrenix.rest.UserFiles.UserFilesCollection;
import com.selrenix.serialization.Cloner;
import com.selrenix.serialization.data.Data;

/** A collection of stored data objects of the online store (here: the local project folder). */
public class SCollection {

    /** Receives a loaded data object or the error. */
    public abstract static class DataCallback {
        public abstract void onResult(Data data, Exception ex);
    }

    /** The callback form some callers use. */
    public abstract static class _e extends DataCallback {
        public void onDataLoaded(Data data, Exception ex) {
            onResult(data, ex);
        }
    }

    /** Loads the object stored under suid. */
    public void loadData(DataCallback callback, String suid, String className) {
        try {
            Object o = Cloner.fromJson(UserFilesCollection.getInstance().read(suid));
            callback.onResult(o instanceof Data ? (Data) o : null, null);
        } catch (Exception ex) {
            callback.onResult(null, ex);
        }
    }

    public void open(DataCallback callback) {
        callback.onResult(null, null);
    }
}
