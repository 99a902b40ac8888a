// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/** A small grey label for hints and information beside the controls. */
public class InfoLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public InfoLabel() {
		this("");
	}

	public InfoLabel(String text) {
		super(text);
		setForeground(new Color(120, 120, 120));
		Font font = getFont();
		if (font != null)
			setFont(font.deriveFont(Math.max(9f, font.getSize2D() - 2f)));
	}
}
