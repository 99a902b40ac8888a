// Stand-in for the maker's library (com.selrenix.tools): written from this project's callers.
package com.selrenix.tools;

import java.util.function.Function;

/** Joins items into a text with a separator, each item turned into text by a mapper. */
public class TextJoiner {

	/** Turns an item into text; implementations override map or apply. */
	public interface Mapper<T> {
		default String map(T item) {
			return apply(item);
		}

		default String apply(T item) {
			return map(item);
		}
	}

	/** Turns an item into text. */
	public interface Formatter<T> {
		String format(T item);
	}

	/** A joiner with its mapper. */
	public static class Typed<T> {
		private final String separator;
		private final Function<T, String> mapper;

		Typed(String separator, Function<T, String> mapper) {
			this.separator = separator;
			this.mapper = mapper;
		}

		public String join(Iterable<? extends T> items) {
			StringBuilder sb = new StringBuilder();
			if (items != null)
				for (T item : items) {
					if (sb.length() > 0)
						sb.append(separator);
					sb.append(mapper.apply(item));
				}
			return sb.toString();
		}
	}

	private final String separator;

	private TextJoiner(String separator) {
		this.separator = separator;
	}

	public static TextJoiner on(String separator) {
		return new TextJoiner(separator);
	}

	public static TextJoiner separatedBy(String separator) {
		return on(separator);
	}

	public static TextJoiner withSeparator(String separator) {
		return on(separator);
	}

	public <T> Typed<T> withMapper(Mapper<T> mapper) {
		return new Typed<>(separator, mapper::map);
	}

	public <T> Typed<T> map(Formatter<T> formatter) {
		return new Typed<>(separator, formatter::format);
	}

	public <T> Typed<T> withFormatter(Formatter<T> formatter) {
		return map(formatter);
	}
}
