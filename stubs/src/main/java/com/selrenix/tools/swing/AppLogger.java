// Stand-in for the maker's library (com.selrenix.tools.swing): written from this project's callers.
package com.selrenix.tools.swing;

import java.awt.Font;

import javax.swing.UIManager;

/** The look's standard fonts. */
public class AppLogger {

	private AppLogger() {
	}

	/** The look's label font (plain 12 point where the look has none). */
	public static Font getDefaultFont() {
		Font f = UIManager.getFont("Label.font");
		return f != null ? f : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	}
}
