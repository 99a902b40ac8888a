// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/** A small grey hint label. */
public class HintLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public HintLabel() {
		this("");
	}

	public HintLabel(String text) {
		super();
		setOpaque(false);
		setForeground(new Color(120, 120, 120));
		Font font = getFont();
		if (font != null)
			setFont(font.deriveFont(Math.max(9f, font.getSize2D() - 2f)));
		setText(text);
	}
}
