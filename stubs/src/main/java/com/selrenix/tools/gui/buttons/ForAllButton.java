// Stand-in for the maker's library (com.selrenix.tools.gui.buttons): written from this project's callers.
package com.selrenix.tools.gui.buttons;

import javax.swing.JButton;

/** The small "for all" button shown in a column header (no focus ring). */
public class ForAllButton extends JButton {

	private static final long serialVersionUID = 1L;

	public ForAllButton() {
		setFocusPainted(false);
	}
}
