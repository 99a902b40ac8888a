// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reflection helpers. */
public class ReflectionUtils {

	private ReflectionUtils() {
	}

	/** The fields declared by the class and its superclasses (superclass fields first), made accessible. */
	public static Field[] getAllFields(Class<?> type) {
		List<Class<?>> chain = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
			chain.add(0, c);
		List<Field> fields = new ArrayList<>();
		for (Class<?> c : chain) {
			Field[] declared = c.getDeclaredFields();
			for (Field f : declared) {
				try {
					f.setAccessible(true);
				} catch (RuntimeException e) {
					// a field of a module class that is not open: it stays inaccessible
				}
			}
			fields.addAll(Arrays.asList(declared));
		}
		return fields.toArray(new Field[0]);
	}

	public static Field[] getFields(Class<?> type) {
		return getAllFields(type);
	}
}
