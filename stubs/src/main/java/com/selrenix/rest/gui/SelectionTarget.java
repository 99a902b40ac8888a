// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.util.List;

/** A selection wish naming items (boards, links) to select. */
public class SelectionTarget extends SelectionWish {

    public SelectionTarget() {
    }

    public SelectionTarget(String idToSelect) {
        super(idToSelect);
    }

    public SelectionTarget(List<String> idsToSelect) {
        super(idsToSelect);
    }
}
