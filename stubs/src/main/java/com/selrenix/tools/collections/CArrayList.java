// Stand-in for the maker's library (com.selrenix.tools.collections): written from this project's callers.
package com.selrenix.tools.collections;

import java.util.ArrayList;
import java.util.Arrays;

/** An ArrayList made from the given elements (often a single one). */
public class CArrayList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	@SafeVarargs
	public CArrayList(T... elements) {
		super(Arrays.asList(elements));
	}
}
