// Stand-in for the maker's library (com.selrenix.serialization.data): written from this project's callers.
package com.selrenix.serialization.data;

/**
 * Something that holds a document: a managed document, a view of one. getData, getDoc and
 * getDocument all give the document.
 */
public interface SerializableData<D> {

    D getData();

    default D getDoc() {
        return getData();
    }

    default D getDocument() {
        return getData();
    }
}
