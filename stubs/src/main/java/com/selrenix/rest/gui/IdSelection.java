// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.util.List;

/** A selection wish naming the ids of the items to select. */
public class IdSelection extends SelectionWish {

    public IdSelection() {
    }

    public IdSelection(String idToSelect) {
        super(idToSelect);
    }

    public IdSelection(List<String> idsToSelect) {
        super(idsToSelect);
    }
}
