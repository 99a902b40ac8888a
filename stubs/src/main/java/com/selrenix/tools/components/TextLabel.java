// Stand-in for the maker's library (com.selrenix.tools.components): written from this project's callers.
package com.selrenix.tools.components;

import javax.swing.JLabel;

/** A plain see-through text label. */
public class TextLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public TextLabel() {
		this("");
	}

	public TextLabel(String text) {
		super();
		setOpaque(false);
		setText(text);
	}
}
