// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JButton;

/** A push button in the small size. */
public class SmallButton extends JButton {

	private static final long serialVersionUID = 1L;

	public SmallButton(String text) {
		super(text);
		putClientProperty("JComponent.sizeVariant", "small");
		if (getFont() != null)
			setFont(getFont().deriveFont(Math.max(9f, getFont().getSize2D() - 2f)));
	}
}
