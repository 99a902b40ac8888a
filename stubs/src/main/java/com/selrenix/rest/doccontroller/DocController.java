// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * Holds the document of a managed document while it is open.
 */
public class DocController<D> {

    public D document;

    public DocController() {
    }

    public D getDocument() {
        return document;
    }

    public void setDocument(D document) {
        this.document = document;
    }
}
