// Stand-in for the maker's library (com.selrenix.serialization): written from this project's callers.
package com.selrenix.serialization;

import com.selrenix.serialization.data.Data;

import java.util.Collection;

/**
 * Looks data objects up by id.
 */
public class DataLookup {

    private DataLookup() {
    }

    /** True if the collection holds a data object with the id. */
    public static boolean containsItem(Collection<?> items, String id) {
        for (Object o : items) {
            if (o instanceof Data && id != null && id.equals(((Data) o).getId())) {
                return true;
            }
        }
        return false;
    }
}
