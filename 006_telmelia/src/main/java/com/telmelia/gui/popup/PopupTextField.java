/*
 * A text field that keeps a popup menu reference and never takes keyboard focus.
 */
package com.telmelia.gui.popup;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public class PopupTextField extends JTextField {
	final JPopupMenu popupMenu;
	public PopupTextField(JPopupMenu popupMenu) {
		super();
		this.popupMenu = popupMenu;
		this.setFocusable(false);
	}
}
