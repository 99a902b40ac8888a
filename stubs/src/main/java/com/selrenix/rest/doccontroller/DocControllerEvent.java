// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * A change of the document controller of an open document (e.g. its lock).
 */
public class DocControllerEvent {

    public final Object source;

    public DocControllerEvent(Object source) {
        this.source = source;
    }
}
