// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JRadioButton;

/** The program's radio button: a see-through JRadioButton. */
public class RadioButton extends JRadioButton {

	private static final long serialVersionUID = 1L;

	public RadioButton() {
		setOpaque(false);
	}
}
