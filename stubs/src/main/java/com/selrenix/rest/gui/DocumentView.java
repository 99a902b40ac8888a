// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import com.selrenix.rest.DataView;

/**
 * A view of a managed document of type M (see DataView).
 */
public interface DocumentView<M> extends DataView {
}
