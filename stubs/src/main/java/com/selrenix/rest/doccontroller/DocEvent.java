// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * Something happened to a document; source is the document.
 */
public class DocEvent {

    public final Object source;

    public final DocChangeEvent change;

    public DocEvent(Object source, DocChangeEvent change) {
        this.source = source;
        this.change = change;
    }
}
