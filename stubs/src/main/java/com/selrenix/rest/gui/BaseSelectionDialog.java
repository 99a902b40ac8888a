// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/** A selection wish naming the item (a column, a rule) a chooser should select. */
public class BaseSelectionDialog extends SelectionWish {

    public BaseSelectionDialog() {
    }

    public BaseSelectionDialog(String idToSelect) {
        super(idToSelect);
    }
}
