// Stand-in for the maker's library (com.selrenix.rest.search): written from this project's callers.
package com.selrenix.rest.search;

import com.selrenix.serialization.data.Document;

/** An item the search fields can find. */
public interface Searchable {

    /** How well the item matches searchString within doc. */
    SearchResult search(String searchString, Document doc);
}
