// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * Told when its managed document is closed.
 */
public interface DocumentListener {

    default void close(DocCloseEvent event) {
    }
}
