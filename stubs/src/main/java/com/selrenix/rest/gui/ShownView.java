// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import com.selrenix.rest.DataView;
import com.selrenix.rest.manager.ManagedDoc;

/**
 * A shown view (window, menu, panel) of a managed document of type M (see DataView).
 */
public interface ShownView<M> extends DataView {

    /** What the view shows: by default the document it gives through getDoc or getDocument. */
    @SuppressWarnings("unchecked")
    default M getShownObject() {
        Object d = getDoc();
        return (M) (d != null ? d : getDocument());
    }

    /** A view that names what it shows through getShownObject gives that as its document too. */
    @Override
    @SuppressWarnings("unchecked")
    default <T> T getDoc() {
        try {
            return getClass().getMethod("getShownObject").getDeclaringClass().isInterface() ? null : (T) getShownObject();
        } catch (NoSuchMethodException ex) {
            return null;
        }
    }

    /** The managed document of the view: what it shows. */
    @Override
    @SuppressWarnings("unchecked")
    default <D extends com.selrenix.serialization.data.Document> ManagedDoc<D> getManagedDoc() {
        Object d = getShownObject();
        return d instanceof ManagedDoc ? (ManagedDoc<D>) d : null;
    }

    default M getShown() {
        return getShownObject();
    }
}
