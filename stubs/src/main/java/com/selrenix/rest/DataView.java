// Stand-in for the maker's library (com.selrenix.rest): written from this project's callers.
package com.selrenix.rest;

import com.selrenix.rest.doccontroller.DocChangeEvent;
import com.selrenix.rest.doccontroller.DocChangeListener;
import com.selrenix.rest.manager.ManagedDoc;

/**
 * A view bound to a managed document: told of its changes (docChanged), closed with it
 * (closeView). An implementor gives its document through one of getManagedDoc, getDoc or
 * getDocument (each with the return type it likes); the others answer from it. The other view
 * interfaces of the library extend this one.
 */
public interface DataView extends DocChangeListener {

    @Override
    default void docChanged(DocChangeEvent event) {
    }

    /** The managed document of the view: from getDoc or getDocument when they give one. */
    @SuppressWarnings("unchecked")
    default <D extends com.selrenix.serialization.data.Document> ManagedDoc<D> getManagedDoc() {
        Object d = getDoc();
        if (d instanceof ManagedDoc) {
            return (ManagedDoc<D>) d;
        }
        d = getDocument();
        return d instanceof ManagedDoc ? (ManagedDoc<D>) d : null;
    }

    @SuppressWarnings("unchecked")
    default <T> T getDoc() {
        return null;
    }

    /** The same document as getDoc. */
    @SuppressWarnings("unchecked")
    default <T> T getDocument() {
        return getDoc();
    }

    /** Shows the document's current state again. */
    default void refresh() {
    }

    /** Shows the texts again in the current language. */
    default void updateTexts() {
    }

    /** Sets the label (e.g. of a button) again. */
    default void updateLabel() {
    }

    /** Closes the view (a window is disposed). */
    default void closeView() {
        if (this instanceof java.awt.Window) {
            ((java.awt.Window) this).dispose();
        }
    }
}
