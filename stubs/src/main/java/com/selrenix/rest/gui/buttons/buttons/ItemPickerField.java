// Stand-in for the maker's library (com.selrenix.rest.gui.buttons.buttons): written from this project's callers.
package com.selrenix.rest.gui.buttons.buttons;

public class ItemPickerField<T> {
}
