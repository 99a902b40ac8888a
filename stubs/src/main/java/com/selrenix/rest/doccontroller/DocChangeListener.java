// Stand-in for the maker's library (com.selrenix.rest.doccontroller): written from this project's callers.
package com.selrenix.rest.doccontroller;

/**
 * Told after every change, undo and redo of a managed document.
 */
public interface DocChangeListener {

    void docChanged(DocChangeEvent event);
}
