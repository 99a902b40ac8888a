// Stand-in for the maker's library (com.selrenix.tools.gui.menu): written from this project's callers.
package com.selrenix.tools.gui.menu;

import javax.swing.JPopupMenu;

/** The program's context menu (a JPopupMenu). */
public class StyledPopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	public StyledPopupMenu() {
	}
}
