// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/**
 * Gives the managed document (of type M) it shows (see DataView).
 */
public interface DocProvider<M> extends ShownView<M> {
}
