// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

/** Marker types of the program's widgets. */
public final class Widgets {

	private Widgets() {
	}

	/** Marks a component as one of the program's widgets. */
	public interface Widget {
	}
}
