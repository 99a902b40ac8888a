// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/** A selection wish naming the item (a column, a rule) a chooser should select. */
public class SelectionDialog extends BaseSelectionDialog {

    public SelectionDialog() {
    }

    public SelectionDialog(String idToSelect) {
        super(idToSelect);
    }
}
