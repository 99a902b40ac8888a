// Stand-in for the maker's library (com.selrenix.tools.gui): written from this project's callers.
package com.selrenix.tools.gui;

import java.awt.Insets;

/** Space inside a border: top, left, bottom, right. */
public class Padding extends Insets {

	private static final long serialVersionUID = 1L;

	public Padding(int top, int left, int bottom, int right) {
		super(top, left, bottom, right);
	}
}
