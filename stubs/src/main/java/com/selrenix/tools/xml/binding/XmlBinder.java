// Stand-in for the maker's library (com.selrenix.tools.xml.binding): written from this project's callers.
package com.selrenix.tools.xml.binding;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Stores the {@link XmlField} fields of an object (its class and superclasses) as child elements
 * of a JDOM element: &lt;Name&gt;value&lt;/Name&gt;, arrays as comma-separated values. Reading sets each
 * field whose child element is present; fields without one keep their values.
 */
public class XmlBinder {

	private XmlBinder() {
	}

	private static String keyOf(Field field) {
		XmlField a = field.getAnnotation(XmlField.class);
		if (!a.name().isEmpty())
			return a.name();
		if (!a.value().isEmpty())
			return a.value();
		if (!a.key().isEmpty())
			return a.key();
		return field.getName();
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> result = new ArrayList<>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.isAnnotationPresent(XmlField.class) && !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					result.add(f);
				}
		return result;
	}

	private static String toText(Object value) {
		if (value == null)
			return null;
		if (value.getClass().isArray()) {
			StringBuilder sb = new StringBuilder();
			int n = java.lang.reflect.Array.getLength(value);
			for (int i = 0; i < n; i++) {
				if (i > 0)
					sb.append(',');
				sb.append(java.lang.reflect.Array.get(value, i));
			}
			return sb.toString();
		}
		if (value instanceof Enum)
			return ((Enum<?>) value).name();
		return value.toString();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object fromText(Class<?> type, String text) {
		String t = text.trim();
		if (type == String.class)
			return text;
		if (type == boolean.class || type == Boolean.class)
			return Boolean.parseBoolean(t);
		if (type == int.class || type == Integer.class)
			return Integer.parseInt(t);
		if (type == long.class || type == Long.class)
			return Long.parseLong(t);
		if (type == double.class || type == Double.class)
			return Double.parseDouble(t);
		if (type == float.class || type == Float.class)
			return Float.parseFloat(t);
		if (type.isEnum())
			return Enum.valueOf((Class<? extends Enum>) type, t);
		if (type.isArray()) {
			String[] parts = t.isEmpty() ? new String[0] : t.split(",");
			Object array = java.lang.reflect.Array.newInstance(type.getComponentType(), parts.length);
			for (int i = 0; i < parts.length; i++)
				java.lang.reflect.Array.set(array, i, fromText(type.getComponentType(), parts[i]));
			return array;
		}
		throw new IllegalArgumentException("XmlField of unsupported type " + type.getName());
	}

	/** Adds a child element for each annotated field of object to element. */
	public static void write(Element element, Object object) {
		for (Field f : fields(object.getClass())) {
			try {
				String text = toText(f.get(object));
				if (text == null)
					continue;
				String key = keyOf(f);
				element.addContent(new Element(key).setText(text));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Sets each annotated field of object whose child element element holds. */
	public static void read(Element element, Object object) {
		for (Field f : fields(object.getClass())) {
			Element child = element.getChild(keyOf(f));
			if (child == null)
				continue;
			try {
				f.set(object, fromText(f.getType(), child.getText()));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	// The same under the names the callers use.

}
