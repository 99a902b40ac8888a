// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import com.selrenix.rest.DataView;

/**
 * A shown view (window, menu, panel) of a managed document of type M (see DataView).
 */
public interface ShownView<M> extends DataView {

    /** What the view shows: by default its managed document. */
    @SuppressWarnings("unchecked")
    default M getShownObject() {
        return (M) getManagedDoc();
    }

    default M getShown() {
        return getShownObject();
    }
}
