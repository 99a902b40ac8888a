// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

/**
 * Told when the state of a managed document changes: its count of unsaved changes, its
 * connection to the server. All the names are one call, each handing on to the next; an
 * implementor writes one of them.
 */
public interface DocListener {

    default void documentStateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        onDocumentStateChanged(doc, unsavedChanges, isConnected);
    }

    default void onDocumentStateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        docStateChanged(doc, unsavedChanges, isConnected);
    }

    default void docStateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        stateChanged(doc, unsavedChanges, isConnected);
    }

    default void stateChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        docChanged(doc, unsavedChanges, isConnected);
    }

    default void docChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        documentChanged(doc, unsavedChanges, isConnected);
    }

    default void documentChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        onDocumentChanged(doc, unsavedChanges, isConnected);
    }

    default void onDocumentChanged(ManagedDoc doc, long unsavedChanges, boolean isConnected) {
        documentStateChanged(doc, unsavedChanges, isConnected);
    }
}
