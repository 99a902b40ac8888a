// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

/**
 * What the document store remembers of a document used lately: where it is (file path, or the
 * online project), when it was last saved, and whether a computer holds exclusive access to it.
 * Documents without a file are kept in the store itself (storedFile) until they get one.
 */
public class PersistData {

    /** The document's unique id (see ManagedDoc.getUniqueId). */
    public String uniqueIdFromManagedDoc;

    public String name;

    public boolean isOnlinedoc;

    /** Path of the document's file, or null when it has none. */
    public String savePath;

    /** File in the store holding a document that has no file of its own, or null. */
    public String storedFile;

    /** Class of the managed document (to restore it). */
    public String managedDocClass;

    /** For online documents: the folder (collection) and the project id. */
    public String parentUrl;
    public String suid;
    public String OnlineUserFilesUID;
    public String KeyID;

    public long lastSaved;
    public long savedVersion;
    public long savedOnlineVersion;

    /** Computer that holds exclusive access to an online document, or null. */
    public String exclusiveAccesForComputer;

    public String getName() {
        return name;
    }

    /** The key the store keeps the record under. */
    public String getKey() {
        if (isOnlinedoc && parentUrl != null && suid != null) {
            return parentUrl + "/" + suid;
        }
        return savePath != null ? savePath : uniqueIdFromManagedDoc;
    }

    @Override
    public String toString() {
        return name;
    }
}
