// Stand-in for the maker's library (com.selrenix.tools.gui.window): written from this project's callers.
package com.selrenix.tools.gui.window;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * A tool window that belongs to a document window: a modeless dialog owned by it, so it stays in
 * front of its owner and closes with it. Closing it only hides it.
 */
public class FramedWindow extends JDialog {

	private static final long serialVersionUID = 1L;

	public FramedWindow(Window owner) {
		super(owner, ModalityType.MODELESS);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}
}
