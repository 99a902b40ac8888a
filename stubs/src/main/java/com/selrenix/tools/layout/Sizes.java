// Stand-in for the maker's library (com.selrenix.tools.layout): written from this project's callers.
package com.selrenix.tools.layout;

import java.awt.Dimension;

/** Sizes for layouts. */
public class Sizes {

	private Sizes() {
	}

	public static Dimension of(int width, int height) {
		return new Dimension(width, height);
	}
}
