// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JComboBox;

/** The program's combo box: a JComboBox that is see-through around its box. */
public class ComboBox<E> extends JComboBox<E> {

	private static final long serialVersionUID = 1L;

	public ComboBox() {
		setOpaque(false);
	}
}
