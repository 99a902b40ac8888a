// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JButton;

/** A small button for tool rows (no focus ring). */
public class ToolButton extends JButton {

	private static final long serialVersionUID = 1L;

	public ToolButton() {
		setFocusPainted(false);
	}
}
