// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

/** Name under which the program logs problems with its GUI resources (fonts). */
public final class GuiHelper {

	private GuiHelper() {
	}
}
