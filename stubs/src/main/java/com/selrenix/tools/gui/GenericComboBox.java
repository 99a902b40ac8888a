// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JComboBox;

/** A typed combo box made from its items. */
public class GenericComboBox<T> extends JComboBox<T> {

	private static final long serialVersionUID = 1L;

	@SafeVarargs
	public GenericComboBox(T... items) {
		super(items);
	}
}
