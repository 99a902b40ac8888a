// Stand-in for the maker's library (com.selrenix.rest.data): written from this project's callers.
package com.selrenix.rest.data;

import com.selrenix.serialization.data.Data;

/**
 * Base type of the program's data items held in a document.
 */
public abstract class FuzData extends Data {

    /** The name of the user the item stands for (a user of the document); null for other items. */
    public String getUsername() {
        return null;
    }
}
