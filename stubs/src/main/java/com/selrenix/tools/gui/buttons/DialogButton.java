// Stand-in for the maker's library (com.selrenix.tools.gui.buttons): written from this project's callers.
package com.selrenix.tools.gui.buttons;

import java.awt.Window;

import javax.swing.JButton;

/** A button that closes (disposes) its dialog when pressed, e.g. Cancel. */
public class DialogButton extends JButton {

	private static final long serialVersionUID = 1L;

	public DialogButton(String text, Window dialog) {
		super(text);
		addActionListener(e -> dialog.dispose());
	}
}
