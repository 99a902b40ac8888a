// Stand-in for the maker's library (com.selrenix.tools.gui.buttons): written from this project's callers.
package com.selrenix.tools.gui.buttons;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/** A flat push button for panels and tool bars (no focus ring, no filled background). */
public class ActionButton extends JButton {

	private static final long serialVersionUID = 1L;

	public ActionButton() {
		init();
	}

	public ActionButton(Icon icon) {
		super(icon);
		init();
	}

	public ActionButton(Action action) {
		super(action);
		init();
	}

	private void init() {
		setFocusPainted(false);
		setContentAreaFilled(false);
	}
}
