// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JButton;

/** A small borderless button for tool bars; its background shows only while pressed or hovered. */
public class ToolbarButton extends JButton {

	private static final long serialVersionUID = 1L;

	public ToolbarButton() {
		setFocusPainted(false);
		setContentAreaFilled(false);
		setRolloverEnabled(true);
		getModel().addChangeListener(e -> setContentAreaFilled(getModel().isRollover() || getModel().isPressed()));
	}
}
