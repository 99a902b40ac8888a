// Stand-in for the maker's library (com.selrenix.tools.collections): written from this project's callers.
package com.selrenix.tools.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Predicate;

/**
 * A list of the elements of a source collection that are instances of a type (or pass a test),
 * in the source's order. The list is filled when it is made; later changes of the source don't show.
 */
public class FilteredArrayList<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public FilteredArrayList(Collection<?> source, Class<T> type) {
		if (source != null)
			for (Object o : source)
				if (type.isInstance(o))
					add(type.cast(o));
	}

	public FilteredArrayList(Collection<? extends T> source, Predicate<? super T> filter) {
		if (source != null)
			for (T o : source)
				if (filter.test(o))
					add(o);
	}
}
