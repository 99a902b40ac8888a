// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

/**
 * A data item told before other items of its document are deleted (see DeletableDataItem).
 */
public interface DataDeletionListener extends DeletableDataItem {
}
