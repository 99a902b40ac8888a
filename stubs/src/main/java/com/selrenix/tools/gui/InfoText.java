// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

/** A small grey informational text over several lines. */
public class InfoText extends JLabel {

	private static final long serialVersionUID = 1L;

	public InfoText() {
		this("");
	}

	public InfoText(String text) {
		super();
		setOpaque(false);
		setForeground(new Color(120, 120, 120));
		Font font = getFont();
		if (font != null)
			setFont(font.deriveFont(Math.max(9f, font.getSize2D() - 2f)));
		setText(text);
	}

	/** Shows the text on several lines: its line breaks are kept and long lines wrap. */
	@Override
	public void setText(String text) {
		if (text == null || text.isEmpty() || text.regionMatches(true, 0, "<html>", 0, 6)) {
			super.setText(text);
			return;
		}
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
		super.setText("<html>" + escaped + "</html>");
	}
}
