// Stand-in for the maker's library (com.selrenix.rest.gui): written from this project's callers.
package com.selrenix.rest.gui;

/** A selection wish naming one item (by its id) whose text should be shown and highlighted. */
public class TextItem extends SelectionWish {

    public TextItem() {
    }

    public TextItem(String id) {
        super(id);
    }
}
