// Stand-in for the maker's library (com.selrenix.tools.gui.menu): written from this project's callers.
package com.selrenix.tools.gui.menu;

import javax.swing.JMenu;

/** A sub menu that groups items under a folder label. */
public class FolderMenu extends JMenu {

	private static final long serialVersionUID = 1L;

	public FolderMenu(String label) {
		super(label);
	}
}
