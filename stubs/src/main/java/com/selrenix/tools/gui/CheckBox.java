// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JCheckBox;

/** The program's check box: a see-through JCheckBox. */
public class CheckBox extends JCheckBox {

	private static final long serialVersionUID = 1L;

	public CheckBox() {
		this("");
	}

	public CheckBox(String text) {
		super(text);
		setOpaque(false);
	}
}
