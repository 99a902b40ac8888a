// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.buttons): written from this project's callers.
package com.selrenix.rest.gui.buttons.buttons;

import com.selrenix.rest.gui.buttons.search.ItemButtons;
import com.selrenix.rest.gui.buttons.search.ItemModel;

/** An item picker searching through an item search provider. */
public class ItemPickerField<T> extends ItemButtons<T> {

    public ItemPickerField(ItemSearchProvider<T> provider, ItemModel<T> model) {
        super(provider, model);
    }
}
