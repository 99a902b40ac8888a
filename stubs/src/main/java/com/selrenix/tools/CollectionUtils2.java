// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import com.selrenix.serialization.data.Data;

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
			if (matches(o, typeOrElement))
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

	/** The data id of o, or null for other objects. */
	private static String idOf(Object o) {
		return o instanceof Data ? ((Data) o).getId() : null;
	}

	/**
	 * True if element stands for key: the same object, equal, the same data id (copies of one data
	 * object made for an edit), or key is the data id of element.
	 */
	private static boolean matches(Object element, Object key) {
		if (Objects.equals(element, key))
			return true;
		String id = idOf(element);
		if (id == null)
			return false;
		if (key instanceof CharSequence)
			return id.equals(key.toString());
		return id.equals(idOf(key));
	}

	private static boolean matchesAny(Object element, Collection<?> keys) {
		for (Object k : keys)
			if (matches(element, k))
				return true;
		return false;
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

	// ---- edits of the collections and maps of data objects (matched by object or data id) ----

	/** Removes every element that stands for item (the item, a copy of it, or its data id). */
	public static void remove(Collection<?> items, Object item) {
		if (items != null)
			items.removeIf(e -> matches(e, item));
	}

	public static void removeById(Collection<?> items, Object id) { remove(items, id); }
	public static void removeFrom(Collection<?> items, Object item) { remove(items, item); }
	public static void removeItem(Collection<?> items, Object item) { remove(items, item); }
	public static void removeElement(Collection<?> items, Object item) { remove(items, item); }
	/** Removes every element that stands for one of toRemove. */
	public static void removeAll(Collection<?> items, Collection<?> toRemove) {
		if (items != null && toRemove != null)
			items.removeIf(e -> matchesAny(e, toRemove));
	}

	public static void removeAllById(Collection<?> items, Collection<?> toRemove) { removeAll(items, toRemove); }
	public static void removeData(Collection<?> items, Collection<?> toRemove) { removeAll(items, toRemove); }
	public static void removeByIds(Collection<?> items, Collection<?> ids) { removeAll(items, ids); }
	/** Takes the given elements out of the list (callers put them back in their new order). */
	public static void replaceElements(Collection<?> items, Collection<?> elements) { removeAll(items, elements); }
	/** Keeps only the first element that stands for item. */
	public static void reduceToSingle(Collection<?> items, Object item) {
		boolean[] seen = { false };
		items.removeIf(e -> {
			if (!matches(e, item))
				return false;
			if (!seen[0]) {
				seen[0] = true;
				return false;
			}
			return true;
		});
	}

	/** Removes the entries of the given keys (key objects or data ids). */
	public static void removeAll(Map<?, ?> map, Collection<?> keys) {
		if (map != null && keys != null)
			map.keySet().removeIf(k -> matchesAny(k, keys));
	}

	public static void removeKeys(Map<?, ?> map, Collection<?> keys) { removeAll(map, keys); }
	/** The value of key (a key object or its data id), or null. */
	public static <V> V get(Map<?, V> map, Object key) {
		for (Map.Entry<?, V> e : map.entrySet())
			if (matches(e.getKey(), key))
				return e.getValue();
		return null;
	}

	public static <V> V getValue(Map<?, V> map, Object key) { return get(map, key); }
	public static <V> V getValueById(Map<?, V> map, Object id) { return get(map, id); }
	public static <V> V getCount(Map<?, V> map, Object key) { return get(map, key); }

	public static boolean containsKey(Map<?, ?> map, Object key) {
		for (Object k : map.keySet())
			if (matches(k, key))
				return true;
		return false;
	}

	public static boolean containsId(Collection<?> items, Object id) { return contains(items, id); }
	public static boolean containsItem(Collection<?> items, Object item) { return contains(items, item); }

	/** The index of the first element that stands for item (or id), or -1. */
	public static int indexOfId(List<?> items, Object id) {
		for (int i = 0; i < items.size(); i++)
			if (matches(items.get(i), id))
				return i;
		return -1;
	}

	public static int indexOfIdentifier(List<?> items, Object id) { return indexOfId(items, id); }
	public static int indexOfItem(List<?> items, Object id) { return indexOfId(items, id); }

	/** The first element with the given id (or standing for the given object), or null. */
	public static <T> T findById(Collection<T> items, Object id) {
		for (T e : items)
			if (matches(e, id))
				return e;
		return null;
	}

	/** Adds item where no element stands for it yet. */
	@SuppressWarnings("unchecked")
	public static void add(Collection<?> items, Object item) {
		if (!contains(items, item))
			((Collection<Object>) items).add(item);
	}

	public static void addItem(Collection<?> items, Object item) { add(items, item); }
	public static void addIfAbsent(Collection<?> items, Object item) { add(items, item); }
	/** Adds each element of toAdd that is missing. */
	public static void addAll(Collection<?> items, Collection<?> toAdd) {
		for (Object o : toAdd)
			add(items, o);
	}

	public static void mergeLists(Collection<?> items, Collection<?> toAdd) { addAll(items, toAdd); }

	// ---- moving elements ----

	/**
	 * Moves the element at index from before the element that stood at index to (the size: to the
	 * end); to = from + 1 moves it one place down.
	 */
	public static <T> void move(List<T> list, int from, int to) {
		T element = list.remove(from);
		list.add(Math.max(0, Math.min(to > from + 1 ? to - 1 : to, list.size())), element);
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

	/** Scales the values in place so that they add up to total (unchanged where they add up to 0); returns them. */
	public static float[] scaleToSum(float[] values, float total) {
		float sum = sum(values);
		if (sum == 0)
			return values;
		for (int i = 0; i < values.length; i++)
			values[i] = values[i] * total / sum;
		return values;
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
