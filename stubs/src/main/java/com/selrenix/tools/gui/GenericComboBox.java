// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JCheckBox;

/** A check box that carries one element: the item it switches on or off (its only caller uses it so). */
public class GenericComboBox<T> extends JCheckBox {

	private static final long serialVersionUID = 1L;

	protected final T element;

	public GenericComboBox(T element) {
		this.element = element;
	}
}
