// Stand-in for the maker's library (com.selrenix.serialization.data): written from this project's callers.
package com.selrenix.serialization.data;

import com.selrenix.rest.DataView;

/**
 * Something holding a managed document of type M (see DataView).
 */
public interface DocHolder<M> extends DataView {
}
