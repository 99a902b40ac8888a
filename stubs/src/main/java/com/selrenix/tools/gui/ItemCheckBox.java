// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JCheckBox;

/** A check box for one item; its text is the item's toString(). */
public class ItemCheckBox<T> extends JCheckBox {

	private static final long serialVersionUID = 1L;

	private final T item;

	public ItemCheckBox(T item) {
		super(String.valueOf(item));
		this.item = item;
		setOpaque(false);
	}

	public T getItem() {
		return item;
	}

	public T getColumn() {
		return item;
	}
}
