// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.Collection;

/**
 * A data item told before other items of its document are deleted, so it can drop references.
 */
public interface DeletableDataItem {

    void datasWillBeDeleted(ManagedDoc doc, ObjectCopier copier, Collection<? extends Data> datas) throws ManagerException;
}
