// Stand-in for the maker's library (com.selrenix.tools.collections): written from this project's callers.
package com.selrenix.tools.collections;

import java.util.ArrayList;
import java.util.Collection;

/** An ArrayList that leaves out elements it holds already (equals), keeping the first position. */
public class NoDuplicatesList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public NoDuplicatesList() {
	}

	@Override
	public boolean add(T element) {
		return !contains(element) && super.add(element);
	}

	@Override
	public void add(int index, T element) {
		if (!contains(element))
			super.add(index, element);
	}

	@Override
	public boolean addAll(Collection<? extends T> elements) {
		boolean changed = false;
		for (T e : elements)
			changed |= add(e);
		return changed;
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> elements) {
		int i = index;
		for (T e : elements)
			if (!contains(e))
				super.add(i++, e);
		return i > index;
	}
}
