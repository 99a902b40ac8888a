// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * A managed document is being closed; source is the managed document.
 */
public class DocCloseEvent {

    public final Object source;

    public DocCloseEvent(Object source) {
        this.source = source;
    }
}
