// Stand-in for the maker's library (com.selrenix.tools.swing): written from this project's callers.
package com.selrenix.tools.swing;

import java.awt.Font;

import javax.swing.JLabel;

/** A label in the program's heading style: bold, see-through. */
public class StyledLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public StyledLabel() {
		this("");
	}

	public StyledLabel(String text) {
		super(text);
		setOpaque(false);
		Font font = getFont();
		if (font != null)
			setFont(font.deriveFont(Font.BOLD));
	}
}
