// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

/**
 * Static helpers over collections: overlap tests, element type tests, moving elements,
 * shifting index lists and scaling width arrays to a total.
 */
public class CollectionUtils2 {

	private CollectionUtils2() {
	}

	// ---- overlap ----

	/** True if the two collections share at least one element. */
	public static boolean containsAny(Collection<?> a, Collection<?> b) {
		if (a == null || b == null)
			return false;
		return !Collections.disjoint(a, b);
	}

	public static boolean intersects(Collection<?> a, Collection<?> b) {
		return containsAny(a, b);
	}

	public static boolean containsAnyOf(Collection<?> a, Collection<?> b) {
		return containsAny(a, b);
	}

	/** True if a holds every element of b. */
	public static boolean containsAll(Collection<?> a, Collection<?> b) {
		return a.containsAll(b);
	}

	public static boolean containsAllOf(Collection<?> a, Collection<?> b) {
		return containsAll(a, b);
	}

	/** True if some element of b is not in a. */
	public static boolean isMissingAny(Collection<?> a, Collection<?> b) {
		return !a.containsAll(b);
	}

	// ---- element types ----

	private static boolean isInstanceOfAny(Object o, Class<?>... types) {
		for (Class<?> type : types)
			if (type.isInstance(o))
				return true;
		return false;
	}

	/** True if some element is an instance of one of the types. */
	public static boolean containsInstanceOf(Collection<?> items, Class<?>... types) {
		if (items == null)
			return false;
		for (Object o : items)
			if (isInstanceOfAny(o, types))
				return true;
		return false;
	}

	public static boolean containsType(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean containsAnyType(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean hasType(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean hasAnyType(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean containsAnyInstanceOf(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean containsClass(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	/**
	 * Given a type (a Class), true if some element is an instance of it; given an element, true if
	 * the collection holds it (or an element with its data id).
	 */
	public static boolean contains(Collection<?> items, Object typeOrElement) {
		if (typeOrElement instanceof Class)
			return containsInstanceOf(items, (Class<?>) typeOrElement);
		if (items == null)
			return false;
		for (Object o : items)
			if (matches(o, typeOrElement) || Objects.equals(idOf(o), idOf(typeOrElement)) && idOf(o) != null)
				return true;
		return false;
	}

	public static boolean anyInstanceOf(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean anyOfType(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean containsAnyOf(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean isAnyInstanceOf(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean containsInstancesOf(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean isInstance(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean isHolidayRow(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	public static boolean containsAnyOfType(Collection<?> items, Class<?>... types) {
		return containsInstanceOf(items, types);
	}

	/** True if every element is an instance of one of the types (also for an empty collection). */
	public static boolean allInstancesOf(Collection<?> items, Class<?>... types) {
		if (items == null)
			return false;
		for (Object o : items)
			if (!isInstanceOfAny(o, types))
				return false;
		return true;
	}

	public static boolean allOfType(Collection<?> items, Class<?>... types) {
		return allInstancesOf(items, types);
	}

	public static boolean allInstanceOf(Collection<?> items, Class<?>... types) {
		return allInstancesOf(items, types);
	}

	public static boolean isAllInstancesOf(Collection<?> items, Class<?>... types) {
		return allInstancesOf(items, types);
	}

	public static boolean containsOnly(Collection<?> items, Class<?>... types) {
		return allInstancesOf(items, types);
	}

	public static boolean isOfType(Collection<?> items, Class<?>... types) {
		return allInstancesOf(items, types);
	}

	public static boolean isCollectionOf(Collection<?> items, Class<?>... types) {
		return allInstancesOf(items, types);
	}

	/** Removes every element that is not an instance of one of the types. */
	public static void keepOnly(Collection<?> items, Class<?>... types) {
		items.removeIf(o -> !isInstanceOfAny(o, types));
	}

	public static void ofType(Collection<?> items, Class<?>... types) {
		keepOnly(items, types);
	}

	public static void retainInstancesOf(Collection<?> items, Class<?>... types) {
		keepOnly(items, types);
	}

	// ---- membership by object or data id ----

	/** The data id of o (its getIdentifier() or getId()), or null. */
	private static Object idOf(Object o) {
		if (o == null)
			return null;
		for (String name : new String[] { "getIdentifier", "getId" }) {
			try {
				Method m = o.getClass().getMethod(name);
				return m.invoke(o);
			} catch (ReflectiveOperationException | RuntimeException e) {
				// no such accessor: try the next
			}
		}
		return null;
	}

	/** True if element is key, or key is the data id of element. */
	private static boolean matches(Object element, Object key) {
		if (Objects.equals(element, key))
			return true;
		return key instanceof CharSequence && key.toString().equals(String.valueOf(idOf(element)));
	}

	/** Removes from items every element of toRemove. */
	public static void removeAllOf(Collection<?> items, Collection<?> toRemove) {
		if (items != null && toRemove != null)
			items.removeAll(toRemove);
	}

	/**
	 * Given a data id, removes the element with that id; given an element, adds it where it is
	 * missing.
	 */
	@SuppressWarnings("unchecked")
	public static void updateMembership(Collection<?> items, Object item) {
		if (item instanceof CharSequence)
			items.removeIf(e -> matches(e, item));
		else if (!items.contains(item))
			((Collection<Object>) items).add(item);
	}

	/** Sets the value of key. */
	@SuppressWarnings("unchecked")
	public static void putValue(Map<?, ?> map, Object key, Object value) {
		((Map<Object, Object>) map).put(key, value);
	}

	/** Removes the entry of key (a key object or the data id of one). */
	public static void removeKey(Map<?, ?> map, Object key) {
		map.keySet().removeIf(k -> matches(k, key));
	}

	/** Removes the entries of all given keys. */
	public static void removeKeysOf(Map<?, ?> map, Collection<?> keys) {
		for (Object key : keys)
			removeKey(map, key);
	}

	/** Removes the entry of key from the map. */
	public static void removeValue(Map<?, ?> map, Object key) {
		removeKey(map, key);
	}

	// ---- moving elements ----

	/** Moves the element at index from to index to. */
	public static <T> void move(List<T> list, int from, int to) {
		T element = list.remove(from);
		list.add(Math.max(0, Math.min(to, list.size())), element);
	}

	public static <T> void moveElement(List<T> list, int from, int to) {
		move(list, from, to);
	}

	public static <T> void moveRange(List<T> list, int from, int to) {
		move(list, from, to);
	}

	// ---- index lists ----

	/** Adds delta to every Integer element of the list (other elements stay). */
	@SuppressWarnings("unchecked")
	public static void addToAll(List<?> list, int delta) {
		ListIterator<Object> it = ((List<Object>) list).listIterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof Integer)
				it.set((Integer) o + delta);
		}
	}

	public static void offsetAll(List<?> list, int delta) {
		addToAll(list, delta);
	}

	public static void shiftIndices(List<?> list, int delta) {
		addToAll(list, delta);
	}

	public static void fill(List<?> list, int delta) {
		addToAll(list, delta);
	}

	public static void sortRange(List<?> list, int delta) {
		addToAll(list, delta);
	}

	public static void sort(List<?> list, int delta) {
		addToAll(list, delta);
	}

	public static void checkIndex(List<?> list, int delta) {
		addToAll(list, delta);
	}

	public static void setAll(List<?> list, int delta) {
		addToAll(list, delta);
	}

	public static void clearSelection(List<?> list, int delta) {
		addToAll(list, delta);
	}

	/** Appends the value as an end marker. */
	public static void addSentinel(List<Integer> list, int value) {
		list.add(value);
	}

	/** Removes every element equal to value. */
	public static void removeValue(List<Integer> list, int value) {
		list.removeIf(i -> i != null && i == value);
	}

	// ---- widths ----

	public static float sum(float[] values) {
		float sum = 0;
		for (float v : values)
			sum += v;
		return sum;
	}

	/** Scales the values in place so that they add up to total (unchanged where they add up to 0). */
	public static void scaleToSum(float[] values, float total) {
		float sum = sum(values);
		if (sum == 0)
			return;
		for (int i = 0; i < values.length; i++)
			values[i] = values[i] * total / sum;
	}

	public static void rescale(float[] values, float total) {
		scaleToSum(values, total);
	}

	public static void scaleToTotal(float[] values, float total) {
		scaleToSum(values, total);
	}

	public static void adjustToTotal(float[] values, float total) {
		scaleToSum(values, total);
	}

	public static void adjustToSum(float[] values, float total) {
		scaleToSum(values, total);
	}

	public static float[] normalizeWidths(float[] values, float total) {
		scaleToSum(values, total);
		return values;
	}

	public static void normalize(float[] values, float total) {
		scaleToSum(values, total);
	}

	/** Scales to total; with round, the results are whole numbers and the last takes the rest. */
	public static void normalize(float[] values, float total, boolean round) {
		scaleToSum(values, total);
		if (!round || values.length == 0 || sum(values) == 0)
			return;
		float rest = total;
		for (int i = 0; i < values.length - 1; i++) {
			values[i] = Math.round(values[i]);
			rest -= values[i];
		}
		values[values.length - 1] = rest;
	}
}
