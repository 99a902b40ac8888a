package com.telmelia.gui.celleditors;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/** a non-focusable text field belonging to a popup menu */
public class PopupTextField extends JTextField {
	final JPopupMenu popupMenu;
	
	/**
	 * Cannot take keyboard focus.
	 */
	public PopupTextField(JPopupMenu pm) {
		popupMenu = pm;
		setFocusable(false);
	}
}
