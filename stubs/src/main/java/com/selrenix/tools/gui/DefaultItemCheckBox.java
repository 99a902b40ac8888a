// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

/** An item check box that starts selected. */
public class DefaultItemCheckBox<T> extends ItemCheckBox<T> {

	private static final long serialVersionUID = 1L;

	public DefaultItemCheckBox(T item) {
		super(item);
		setSelected(true);
	}
}
