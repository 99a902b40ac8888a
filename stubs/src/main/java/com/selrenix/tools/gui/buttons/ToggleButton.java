// Stand-in for the maker's library (com.selrenix.tools.gui.buttons): written from this project's callers.
package com.selrenix.tools.gui.buttons;

import javax.swing.JToggleButton;

/** The program's toggle button (no focus ring). */
public class ToggleButton extends JToggleButton {

	private static final long serialVersionUID = 1L;

	public ToggleButton() {
		setFocusPainted(false);
	}
}
