// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/** A selection wish naming the cell (by the id of its item) to start editing after an action. */
public class BaseCellEditor extends SelectionWish {

    public BaseCellEditor() {
    }

    public BaseCellEditor(String id) {
        super(id);
    }
}
