// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JLabel;

/** The program's plain text label: a see-through JLabel. */
public class Label extends JLabel {

	private static final long serialVersionUID = 1L;

	public Label() {
		this("");
	}

	public Label(String text) {
		super(text);
		setOpaque(false);
	}
}
