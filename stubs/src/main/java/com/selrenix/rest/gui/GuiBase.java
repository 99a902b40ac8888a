// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

import java.util.List;

/** A selection wish naming the items (by id) a board panel should select. */
public class GuiBase extends SelectionWish {

    public GuiBase() {
    }

    public GuiBase(String idToSelect) {
        super(idToSelect);
    }

    public GuiBase(List<String> idsToSelect) {
        super(idsToSelect);
    }
}
