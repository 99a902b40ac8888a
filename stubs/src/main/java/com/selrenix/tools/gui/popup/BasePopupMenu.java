// Stand-in for the maker's library (com.selrenix.tools.gui.popup): written from this project's callers.
package com.selrenix.tools.gui.popup;

import javax.swing.JPopupMenu;

/** Base class of the program's popup menus (a JPopupMenu). */
public class BasePopupMenu extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	public BasePopupMenu() {
	}
}
