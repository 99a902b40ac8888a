// Stand-in for the maker's library (com.selrenix.rest.manager): written from this project's callers.
package com.selrenix.rest.manager;

import com.selrenix.serialization.ObjectCopier;
import com.selrenix.serialization.data.Data;

import java.util.Collection;

/**
 * A data item that holds references to other items and drops them when those are deleted. The
 * three names are one operation; an implementor writes one of them, the others hand on to it.
 * Changes are made on copies taken from the given copier, so they join the deleting action.
 */
public interface ManagedItem {

    default void removeDeletedItems(ManagedDoc mdoc, ObjectCopier copier, Collection<? extends Data> datasToDel) throws ManagerException {
        if (DocListener.HandOn.enter()) {
            try {
                removeReferences(mdoc, copier, datasToDel);
            } finally {
                DocListener.HandOn.leave();
            }
        }
    }

    default void removeReferences(ManagedDoc mdoc, ObjectCopier copier, Collection<? extends Data> datasToDel) throws ManagerException {
        if (DocListener.HandOn.enter()) {
            try {
                removeReferencesTo(mdoc, copier, datasToDel);
            } finally {
                DocListener.HandOn.leave();
            }
        }
    }

    default void removeReferencesTo(ManagedDoc mdoc, ObjectCopier copier, Collection<? extends Data> datasToDel) throws ManagerException {
        if (DocListener.HandOn.enter()) {
            try {
                removeDeletedItems(mdoc, copier, datasToDel);
            } finally {
                DocListener.HandOn.leave();
            }
        }
    }
}
