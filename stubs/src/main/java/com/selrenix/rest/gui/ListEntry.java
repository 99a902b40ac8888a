// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.util.List;

/** A selection wish naming entries of a list to select. */
public class ListEntry extends SelectionWish {

    public ListEntry() {
    }

    public ListEntry(String idToSelect) {
        super(idToSelect);
    }

    public ListEntry(List<String> idsToSelect) {
        super(idsToSelect);
    }
}
