// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.util.List;

/** A selection wish naming table header columns to select. */
public class BaseHeader extends SelectionWish {

    public BaseHeader() {
    }

    public BaseHeader(String idToSelect) {
        super(idToSelect);
    }

    public BaseHeader(List<String> idsToSelect) {
        super(idsToSelect);
    }
}
