// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

/**
 * Told when the state of a managed document changes (see DocListener).
 */
public interface ManagedDocListener extends DocListener {
}
