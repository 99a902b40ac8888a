// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import javax.swing.JLabel;

/** A label whose long text wraps onto further lines. */
public class WrappingLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public WrappingLabel() {
		this("");
	}

	public WrappingLabel(String text) {
		super();
		setOpaque(false);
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
