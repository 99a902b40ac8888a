// Stand-in for the maker's library (com.selrenix.tools.widgets): written from this project's callers.
package com.selrenix.tools.widgets;

import javax.swing.JButton;

/** The program's push button: a JButton without the focus ring. */
public class StyledButton extends JButton {

	private static final long serialVersionUID = 1L;

	public StyledButton() {
		setFocusPainted(false);
	}
}
