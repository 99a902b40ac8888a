// Stand-in for the maker's library (com.selrenix.serialization): written from this project's callers.
package com.selrenix.serialization;

import com.selrenix.serialization.data.Data;

import java.util.Collection;

/**
 * Finds data objects by id.
 */
public class ObjectLookup {

    private ObjectLookup() {
    }

    /** The data object of the collection with the id, or null. */
    public static Data find(Collection<?> items, String id) {
        for (Object o : items) {
            if (o instanceof Data && id != null && id.equals(((Data) o).getId())) {
                return (Data) o;
            }
        }
        return null;
    }
}
